package messaging;

/**
 * Takes the Dart side's raw answer to a message.
 */
public interface Reply {
    /**
     * reply is the raw answer before any decoding.
     */
    void reply(Object reply);
}
