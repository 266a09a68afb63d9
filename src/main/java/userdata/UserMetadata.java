package userdata;

import java.util.concurrent.atomic.AtomicMarkableReference;
import metadata.MetaDataStore;
import workers.WorkerSet;

/** A session's user data: the user id (marked when changed) and where it is written. */
public final class UserMetadata {
    public final String sessionId;
    /**
     * Starts as null and unmarked. Reading the reference and the mark together keeps them
     * consistent.
     */
    public final AtomicMarkableReference<String> userId = new AtomicMarkableReference<>(null, false);
    public final MetaDataStore metaDataStore;
    /**
     * diskWrite has a single thread, so writes queued on it run in submission order.
     */
    public final WorkerSet workers;

    public UserMetadata(String sessionId, MetaDataStore metaDataStore, WorkerSet workers) {
        this.sessionId = sessionId;
        this.metaDataStore = metaDataStore;
        this.workers = workers;
    }
}
