package transportapi;

/** How urgently events are sent. */
public enum Priority {
  /**
   * Ordinals are stored in job extras, so this order must not change.
   */
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
