package persistence;

import java.util.Map;
import transportcore.EventInternal;
import transportcore.TransportContext;

/** Keeps events until they are sent. */
public interface EventStore {
  /**
   * Events are later read per context through loadBatch and dropped by id through recordSuccess.
   */
  void persist(TransportContext context, EventInternal event);

  /** The context's stored events, by id, oldest first. */
  Map<Long, EventInternal> loadBatch(TransportContext context);

  /** Drops the events that were sent. */
  void recordSuccess(Iterable<Long> ids);
}
