package support;

import messaging.BinaryMessenger;
import messaging.ChannelReply;
import messaging.MessageCodec;
import messaging.Reply;

/**
 * A named channel to the Dart side: sends a message through the messenger and hands the answer
 * to the reply.
 */
public final class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec codec;
    public final Object taskQueue;

    public MessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void send(Object message, Reply reply) {
        messenger.send(name, message, reply);
    }

    public void send(Object message, ChannelReply reply) {
        // The method reference binds reply at once, so a null ChannelReply throws here before
        // anything is sent.
        messenger.send(name, message, reply::onMessage);
    }
}
