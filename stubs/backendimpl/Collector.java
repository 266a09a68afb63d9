// Stands in for the remote collector the default backend sends to (a server not to be had here).
package backendimpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import transportcore.EventInternal;

/** Keeps every event it receives. */
public final class Collector {
  public final List<EventInternal> received = new ArrayList<>();

  public synchronized void receive(Collection<EventInternal> events) {
    received.addAll(events);
  }
}
