package backends;

import java.util.Collection;
import transportcore.EventInternal;

/** Sends events to where they are collected. */
public interface TransportBackend {
  /**
   * Takes events as one batch.
   */
  void send(Collection<EventInternal> events);
}
