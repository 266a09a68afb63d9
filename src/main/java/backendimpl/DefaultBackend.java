/*
 * A backend that adds device details to events and passes batches to its collector.
 */
package backendimpl;

import android.os.Build;
import backends.TransportBackend;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import transportcore.EventInternal;

/** The backend that adds device details to each event and sends events to the collector. */
public final class DefaultBackend implements TransportBackend {
  public final Collector collector;

  public DefaultBackend(Collector collector) {
    this.collector = collector;
  }

  public EventInternal decorate(EventInternal event) {
    // Copies the metadata so the original event is left unchanged.
    Map<String, String> metadata = new HashMap<>(event.metadata);
    // These two keys overwrite any values the event already had under the same names.
    metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
    metadata.put("model", Build.MODEL);
    return new EventInternal(event.name, event.payload, metadata);
  }

  @Override
  public void send(Collection<EventInternal> events) {
    // Hands the whole batch over in one call.
    collector.receive(events);
  }
}
