/*
 * A critical section for the synchronization guard that stores one event under its context and
 * then schedules that context's upload at the given attempt.
 */
package sections;

import guard.SynchronizationGuard;
import transport.TransportRuntime;
import transportcore.EventInternal;
import transportcore.TransportContext;

/** Persists an event for its context and schedules the work that uploads it. */
public final class CriticalTask implements SynchronizationGuard.CriticalSection<Object> {
  public final TransportRuntime runtime;
  public final TransportContext context;
  public final EventInternal event;
  public final int attempt;

  public CriticalTask(
      TransportRuntime runtime, TransportContext context, EventInternal event, int attempt) {
    this.runtime = runtime;
    this.context = context;
    this.event = event;
    this.attempt = attempt;
  }

  @Override
  public Object execute() {
    runtime.eventStore.persist(context, event);
    // Scheduling comes after persist, so the event is already in the store when the upload loads
    // its batch; execute returns null because the section yields no value.
    runtime.scheduler.schedule(context, attempt);
    return null;
  }
}
