package scheduling;

import java.util.Map;
import transport.TransportRuntime;
import transportcore.EventInternal;
import transportcore.TransportContext;

/** Sends a context's stored events to its backend and drops them from the store. */
public final class Uploader {
  public final TransportRuntime runtime;

  public Uploader(TransportRuntime runtime) {
    this.runtime = runtime;
  }

  /**
   * The attempt number does not change which events are loaded or sent.
   */
  public void upload(TransportContext context, int attempt) {
    Map<Long, EventInternal> batch = runtime.eventStore.loadBatch(context);
    runtime.registry.get(context.backendName).send(batch.values());
    // Success is recorded only after send returns, so a send that throws leaves the batch in the
    // store.
    runtime.eventStore.recordSuccess(batch.keySet());
  }
}
