package sessions;

import events.EventSource;

/** Records session events from its source. */
public final class EventRecorder {
  public final EventSource source;

  /**
   * RuntimeFactory kind 1 builds this from its provided value.
   */
  public EventRecorder(EventSource source) {
    this.source = source;
  }
}
