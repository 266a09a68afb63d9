package sessions;

/** Tracks session state from its source. */
public final class StateTracker {
  public final StateSource source;

  /**
   * RuntimeFactory kind 2 builds this from its provided value.
   */
  public StateTracker(StateSource source) {
    this.source = source;
  }
}
