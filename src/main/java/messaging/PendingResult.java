package messaging;

/**
 * A method call's result still to be given; ResultSink is how it is given.
 */
public interface PendingResult {
}
