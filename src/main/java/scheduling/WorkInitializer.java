/*
 * Bundles an executor, an event store, a work scheduler and a synchronization guard as final
 * fields set once by the constructor; it holds them and runs nothing itself.
 */
package scheduling;

import guard.SynchronizationGuard;
import java.util.concurrent.Executor;
import persistence.EventStore;

/** Holds what starting the scheduled work takes. */
public final class WorkInitializer {
  public final Executor executor;
  public final EventStore eventStore;
  public final WorkScheduler scheduler;
  public final SynchronizationGuard guard;

  public WorkInitializer(
      Executor executor, EventStore eventStore, WorkScheduler scheduler, SynchronizationGuard guard) {
    this.executor = executor;
    this.eventStore = eventStore;
    this.scheduler = scheduler;
    this.guard = guard;
  }
}
