/*
 * Holds the executor, backend registry, work scheduler, event store and synchronization guard used
 * for transport scheduling, together with a class-wide logger. TaskRunnable's kind 0 branch reads
 * the registry, the synchronizer and this static logger to schedule an event.
 */
package transport;

import transportcore.TransportService;

import backends.BackendRegistry;

import scheduling.WorkScheduler;

import persistence.EventStore;

import guard.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TransportRuntime implements Runtime {
  /**
   * The logger is named after TransportService rather than this class, so records written here and
   * from TaskRunnable appear under that name.
   */
  public static final Logger logger = Logger.getLogger(TransportService.class.getName());

  public final Executor executor;
  public final BackendRegistry registry;
  public final WorkScheduler scheduler;
  public final EventStore eventStore;
  public final SynchronizationGuard synchronizer;

  public TransportRuntime(
      Executor executor,
      BackendRegistry transportRegistry,
      WorkScheduler scheduler,
      EventStore eventStore,
      SynchronizationGuard synchronizer) {
    this.executor = executor;
    this.registry = transportRegistry;
    this.scheduler = scheduler;
    this.eventStore = eventStore;
    this.synchronizer = synchronizer;
  }
}
