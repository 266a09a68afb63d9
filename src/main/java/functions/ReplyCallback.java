package functions;

import results.ResultValue;

/**
 * Where a decoded answer of the Dart side goes.
 */
public interface ReplyCallback {
    /**
     * Gets the decoded answer: a value, NullResult or an ErrorEnvelope.
     */
    void reply(ResultValue result);
}
