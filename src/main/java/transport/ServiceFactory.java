/*
 * Builds one of three scheduling or session services on each get() call. The kind is fixed at
 * construction, and the meaning of the four providers depends on it. Kind 0 yields a
 * JobInfoScheduler from a Context, EventStore and SchedulerConfig. Kind 1 yields a WorkInitializer
 * from an Executor, EventStore, WorkScheduler and SynchronizationGuard, and any other kind yields
 * a SessionCoordinator. Each call queries the providers in order, first to fourth, and a provider
 * whose value does not match the cast for the chosen kind fails with ClassCastException.
 */
package transport;

import appcore.AppInstance;

import scheduling.JobInfoScheduler;
import scheduling.SchedulerConfig;
import scheduling.WorkInitializer;
import scheduling.WorkScheduler;

import android.content.Context;

import java.util.concurrent.Executor;

import sessions.SessionCoordinator;
import sessions.SessionSettings;

import settings.RemoteSettings;

import coroutines.DispatcherContext;

import guard.SynchronizationGuard;

import injectcore.ObjectFactory;
import injectsupport.ComponentFactory;
import injectsupport.DelegateProvider;
import injection.InstanceProvider;

import persistence.EventStore;

import time.Clock;

public final class ServiceFactory implements ObjectFactory, ComponentFactory {

  public final int kind;
  public final InstanceProvider first;
  public final InstanceProvider second;
  public final InstanceProvider third;
  public final InstanceProvider fourth;

  /**
   * third is declared as a DelegateProvider but stored as an InstanceProvider, so it is read
   * through get() like the other three.
   */
  public ServiceFactory(InstanceProvider first, InstanceProvider second, DelegateProvider third, InstanceProvider fourth, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public final Object get() {
    // The kind selects which service this factory builds.
    switch (kind) {
      case 0:
        {
          Context context = (Context) this.first.get();
          EventStore eventStore = (EventStore) this.second.get();
          SchedulerConfig config = (SchedulerConfig) this.third.get();
          Clock clock = (Clock) this.fourth.get();
          return new JobInfoScheduler(context, eventStore, config);
        }
      case 1:
        return new WorkInitializer(
            (Executor) this.first.get(),
            (EventStore) this.second.get(),
            (WorkScheduler) this.third.get(),
            (SynchronizationGuard) this.fourth.get());
      // Reached for every kind other than 0 and 1. The providers must then supply AppInstance,
      // RemoteSettings, DispatcherContext and SessionSettings, in that order.
      default:
        return new SessionCoordinator(
            (AppInstance) this.first.get(),
            (RemoteSettings) this.second.get(),
            (DispatcherContext) this.third.get(),
            (SessionSettings) this.fourth.get());
    }
  }
}
