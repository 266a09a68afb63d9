package results;

import messaging.PendingResult;

/**
 * Where a method call's answer goes: a value, or an error code, message and details. Handed in
 * by the Flutter engine.
 */
public interface ResultSink extends PendingResult {
    void success(Object result);

    /**
     * details may be null; code names the error for the Dart side.
     */
    void error(String code, String message, Object details);
}
