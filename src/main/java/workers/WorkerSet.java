package workers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The background workers crash reporting runs on. */
public final class WorkerSet {
    /** Runs file writes one after another. */
    public final ExecutorService diskWrite = Executors.newSingleThreadExecutor();
}
