package completion;

import java.util.concurrent.CompletableFuture;

/**
 * Completes its task once, with a result or an exception. complete and fail are other names for
 * setResult and setException.
 */
public final class CompletionSource {
    public final CompletableFuture<Object> task = new CompletableFuture<>();

    public void setResult(Object result) {
        // Only the first completion counts; later calls leave the task unchanged.
        task.complete(result);
    }

    public void complete(Object result) {
        setResult(result);
    }

    public void setException(Exception e) {
        // Ignored if the task is already completed.
        task.completeExceptionally(e);
    }

    public void fail(Exception e) {
        setException(e);
    }
}
