package completer;

import java.util.concurrent.Future;

/**
 * Holds the future that a task completes.
 */
public final class FutureHolder {
    /**
     * Fixed once the holder is built.
     */
    public final Future<?> future;

    public FutureHolder(Future<?> future) {
        this.future = future;
    }
}
