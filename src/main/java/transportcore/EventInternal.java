package transportcore;

import java.util.Map;

/** An event to send: its name, payload and metadata. */
public final class EventInternal {
  public final String name;
  public final String payload;
  public final Map<String, String> metadata;

  /**
   * Keeps the three values as given; the payload is independent of the name.
   */
  public EventInternal(String name, String payload, Map<String, String> metadata) {
    this.name = name;
    this.payload = payload;
    this.metadata = metadata;
  }
}
