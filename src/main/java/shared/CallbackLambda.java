package shared;

import plugin.ResultCallback;

/**
 * Handed in: a result callback that takes a value.
 */
public interface CallbackLambda extends ResultCallback {
    /**
     * Called with the result value, which may be of any type.
     */
    void deliver(Object value);
}
