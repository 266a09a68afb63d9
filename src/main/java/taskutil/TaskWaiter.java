package taskutil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Blocks until a task finishes.
 */
public final class TaskWaiter {
    /** Returns the task's result, or throws ExecutionException holding its failure. */
    public static Object await(CompletableFuture<Object> task) throws ExecutionException, InterruptedException {
        // Blocks with no timeout; an interrupt while waiting throws InterruptedException.
        return task.get();
    }
}
