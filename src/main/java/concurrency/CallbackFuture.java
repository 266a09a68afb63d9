package concurrency;

import java.util.concurrent.CompletableFuture;

/**
 * A future completed from outside, with a value or an exception.
 */
public final class CallbackFuture extends CompletableFuture<Object> {
    /**
     * Returns false if the future was already completed, by value or exception.
     */
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable e) {
        return completeExceptionally(e);
    }
}
