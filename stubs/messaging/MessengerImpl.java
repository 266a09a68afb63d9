// Stand-in for the Flutter engine's messenger, which can't run here. In process, it hands each
// message to the handler set for its channel (the Dart side) and passes back its answer; with no
// handler it answers null, as the engine does when Dart listens on no such channel.
package messaging;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import plugin.Messenger;

public final class MessengerImpl implements Messenger {
    private final Map<String, Function<Object, Object>> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Function<Object, Object> handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, Object message, Reply reply) {
        Function<Object, Object> handler = handlers.get(channel);
        Object answer = handler == null ? null : handler.apply(message);
        reply.reply(answer);
    }
}
