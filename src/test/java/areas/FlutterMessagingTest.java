/*
 * Checks how channel replies are decoded into results, using an in-process `MessengerImpl` that
 * plays the Dart side. A handler registered on a channel returns the raw reply list, and
 * `ReplyHandler` or `ChannelReply` turns it into a value, `NullResult.INSTANCE` or an
 * `ErrorEnvelope` holding a `ChannelException`. A one-element list is a value, a three-element
 * list is a remote error, and an unhandled channel gives "channel-error". Replies arrive during
 * `send`, so `answers` can be read straight after it.
 */
package areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.channel.ChannelException;
import app.channel.ReplyHandler;
import camera.PigeonCodec;
import channel.ChannelReply;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import messaging.MessengerImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import results.ErrorEnvelope;
import results.NullResult;
import support.MessageChannel;

@RunWith(RobolectricTestRunner.class)
public class FlutterMessagingTest {
    private final MessengerImpl messenger = new MessengerImpl();
    /**
     * Each message the handler on "c" receives, in order, so the test can check what was sent.
     */
    private final List<Object> received = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    /** Sends ["q", 1] on the channel and decodes the Dart side's answer as messageType. */
    private Object decode(String channel, int messageType) {
        // Cleared so that index 0 is this call's reply, not one left over from an earlier call.
        answers.clear();
        new MessageChannel(messenger, channel, PigeonCodec.INSTANCE, null)
                .send(Arrays.asList("q", 1), new ReplyHandler(r -> answers.add(r.getValue()), channel, messageType));
        return answers.get(0);
    }

    /**
     * Replaces any earlier handler on "c", so each call decodes only `dartAnswer`.
     */
    private Object handlerAnswer(Object dartAnswer, int messageType) {
        messenger.setMessageHandler("c", message -> {
            received.add(message);
            return dartAnswer;
        });
        return decode("c", messageType);
    }

    /**
     * `ChannelReply` with type 7 on channel "d"; whether "d" has a handler depends on what the
     * test has set up.
     */
    private Object channelReplyAnswer() {
        answers.clear();
        new MessageChannel(messenger, "d", PigeonCodec.INSTANCE, null)
                .send("m", new ChannelReply(r -> answers.add(r.getValue()), "d", 7));
        return answers.get(0);
    }

    private static ChannelException error(Object answer) {
        return (ChannelException) ((ErrorEnvelope) answer).exception;
    }

    @Test
    public void replyHandlerDecodesEachMessageType() {
        assertEquals("abc", handlerAnswer(Collections.singletonList("abc"), 21));
        assertEquals(Arrays.asList("q", 1), received.get(0));
        // Type 21 accepts a null value, whereas types 23 and 28 below turn null into "null-error".
        assertNull(handlerAnswer(Collections.singletonList(null), 21));
        assertEquals(Arrays.asList("a", "b"), handlerAnswer(Collections.singletonList(Arrays.asList("a", "b")), 23));
        assertEquals(true, handlerAnswer(Collections.singletonList(true), 28));
        // Type 3 ignores the reply's contents, and an empty list still gives the null result.
        assertSame(NullResult.INSTANCE, handlerAnswer(Collections.emptyList(), 3));
        assertSame(NullResult.INSTANCE, handlerAnswer(Collections.singletonList("x"), 0));
    }

    @Test
    public void replyHandlerReportsErrors() {
        ChannelException remote = error(handlerAnswer(Arrays.asList("E1", "bad", "d"), 21));
        assertEquals(Arrays.asList("E1", "bad", "d"), Arrays.asList(remote.getCode(), remote.getMessage(), remote.getDetails()));
        assertEquals("null-error", error(handlerAnswer(Collections.singletonList(null), 23)).getCode());
        assertEquals("null-error", error(handlerAnswer(Collections.singletonList(null), 28)).getCode());
        // "none" never gets a handler, so the reply is built locally with the channel name in the
        // message.
        ChannelException unreachable = error(decode("none", 1));
        assertEquals("channel-error", unreachable.getCode());
        assertEquals("Unable to establish connection on channel: 'none'.", unreachable.getMessage());
    }

    @Test
    public void channelReplyDecodesVoidAndErrors() {
        ChannelException unreachable = error(channelReplyAnswer());
        assertEquals("Unable to establish connection on channel: 'd'.", unreachable.getMessage());
        // An echo handler returns a one-element list, which type 7 reads as a void success.
        messenger.setMessageHandler("d", message -> Collections.singletonList(message));
        assertSame(NullResult.INSTANCE, channelReplyAnswer());
        messenger.setMessageHandler("d", message -> Arrays.asList("E2", "worse", null));
        ChannelException remote = error(channelReplyAnswer());
        assertEquals("E2", remote.getCode());
        // A null third element gives a remote error without details.
        assertNull(remote.getDetails());
    }
}
