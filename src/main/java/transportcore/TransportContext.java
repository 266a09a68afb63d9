/*
 * Immutable pair of backend name and priority that addresses stored events and scheduled jobs.
 */
package transportcore;

import transportapi.Priority;

/** Where events go: a backend, at a priority. */
public final class TransportContext {
  public final String backendName;
  public final Priority priority;

  public TransportContext(String backendName, Priority priority) {
    this.backendName = backendName;
    this.priority = priority;
  }

  /**
   * Returns a new context instead of changing this one, and keeps the backend name.
   */
  public TransportContext withPriority(Priority priority) {
    return new TransportContext(backendName, priority);
  }
}
