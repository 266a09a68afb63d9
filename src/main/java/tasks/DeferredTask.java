package tasks;

import userdata.UserMetadata;

/** Deferred crash-data work; kind 7 writes the metadata's user id to its session's files. */
public final class DeferredTask implements Runnable {
    private final int kind;
    private final UserMetadata metadata;

    public DeferredTask(int kind, UserMetadata metadata) {
        this.kind = kind;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        // Any kind other than 7 does nothing when run.
        if (kind == 7) {
            // Writes the current id whether or not it is marked as changed.
            metadata.metaDataStore.writeUserData(metadata.sessionId, metadata.userId.getReference());
        }
    }
}
