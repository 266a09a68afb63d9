/*
 * Carries an error's code, message and details unchanged as one immutable event value; details may
 * be any object.
 */
package dispatch;

/**
 * An error sent as an event.
 */
public final class ErrorEvent {
    public final String code;
    public final String message;
    public final Object details;

    public ErrorEvent(String code, String message, Object details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
