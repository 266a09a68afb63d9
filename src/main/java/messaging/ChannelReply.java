package messaging;

/**
 * Takes the Dart side's raw answer to a message.
 */
public interface ChannelReply {
    /**
     * message is the raw answer, not yet decoded.
     */
    void onMessage(Object message);
}
