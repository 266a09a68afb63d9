package results;

/**
 * A failed answer, holding the error that the channel reported.
 */
public final class ErrorEnvelope {
    public final Throwable exception;

    /**
     * The channel's error, kept as given; null is not rejected.
     */
    public ErrorEnvelope(Throwable exception) {
        this.exception = exception;
    }
}
