package messaging;

/**
 * Carries a message to the handler of a named channel and its answer back.
 */
public interface BinaryMessenger {
    /**
     * The answer, if any, reaches reply rather than a return value.
     */
    void send(String channel, Object message, Reply reply);
}
