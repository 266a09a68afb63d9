/*
 * Robolectric tests of the transport path: sending an event through TaskRunnable, storing it in an
 * SQLite event store, scheduling a JobScheduler job, and uploading on demand to a collecting
 * backend. setUp builds a SchedulerConfig and a JobInfoScheduler through the kind-0 branches of
 * RuntimeFactory and ServiceFactory, then assembles a TransportRuntime with an inline executor and
 * one backend, cct. Other tests check what each factory kind builds, the provider holders,
 * finishing a job and the error paths.
 */
package areas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.util.Log;
import app.dispatch.TaskDispatcher;
import appcore.AppInstance;
import backendimpl.Collector;
import backendimpl.DefaultBackend;
import backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import components.ProviderHolder;
import components.SetHolder;
import coroutines.DispatcherContext;
import events.EventSource;
import inject.ValueProvider;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import persistence.SqliteEventStore;
import reports.ReportSender;
import scheduling.*;
import sessions.*;
import settings.LocalSettings;
import settings.RemoteSettings;
import time.Clock;
import transport.*;
import transportapi.Priority;
import transportapi.TransportScheduleCallback;
import transportcore.EventInternal;
import transportcore.TransportContext;

@RunWith(RobolectricTestRunner.class)
public class EventTransportTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final Collector collector = new Collector();
  private final SqliteEventStore store = new SqliteEventStore(app);
  private final List<Exception> results = new ArrayList<>();
  private final Clock clock = new Clock() {};
  private SchedulerConfig config;
  private TransportRuntime runtime;

  @Before
  public void setUp() {
    // Kind 0 of RuntimeFactory builds the SchedulerConfig from the clock supplier.
    config = (SchedulerConfig) new RuntimeFactory(() -> clock, 0).get();
    // Kind 0 of ServiceFactory builds the JobInfoScheduler from the context, store, config and
    // clock suppliers.
    WorkScheduler scheduler =
        (WorkScheduler) new ServiceFactory(() -> app, () -> store, () -> config, () -> clock, 0).get();
    // Runnable::run executes work inline, so each send has stored, scheduled and reported before
    // it returns; the store fills both the event-store and the guard slots.
    runtime = new TransportRuntime(Runnable::run,
        new BackendRegistry(Map.of("cct", new DefaultBackend(collector))), scheduler, store, store);
  }

  private void send(String backend, Priority priority, String name) {
    // Each event's payload is its name plus !, and its metadata maps k to the name; the callback
    // appends null on success, or the failure, to results.
    new TaskRunnable(runtime, new TransportContext(backend, priority),
        (TransportScheduleCallback) results::add, new EventInternal(name, name + "!", Map.of("k", name)), 0).run();
  }

  private List<EventInternal> stored(String backend, Priority priority) {
    // Loads the stored batch for that context without recording it as sent, so the events stay
    // stored.
    return new ArrayList<>(store.loadBatch(new TransportContext(backend, priority)).values());
  }

  private List<JobInfo> jobs() {
    // Pending jobs as seen through Robolectric's JobScheduler.
    return app.getSystemService(JobScheduler.class).getAllPendingJobs();
  }

  @Test
  public void schedulesDecoratedEvents() {
    send("cct", Priority.VERY_LOW, "a");
    send("cct", Priority.VERY_LOW, "b");
    // Both sends report success as null.
    assertEquals(Arrays.asList(null, null), results);
    List<EventInternal> events = stored("cct", Priority.VERY_LOW);
    assertEquals(2, events.size());
    assertEquals("b!", events.get(1).payload);
    // Storing adds sdk-version and model to the metadata the sender gave.
    assertEquals(Map.of("k", "b", "sdk-version", "35", "model", "robolectric"), events.get(1).metadata);
    JobInfo job = jobs().get(0);
    // Two events for the same backend and priority share one job ID, so only one job is pending.
    assertEquals(1, jobs().size());
    assertEquals(JobInfoSchedulerService.class.getName(), job.getService().getClassName());
    // VERY_LOW's delta of 86400000 ms, one day, and its DEVICE_IDLE flag both reach the job.
    assertEquals(86400000L, job.getMinLatencyMillis());
    assertTrue(job.isRequireDeviceIdle());
    // VERY_LOW is ordinal 1 in Priority.
    assertEquals(1, job.getExtras().getInt("priority"));
  }

  @Test
  public void forcedUploadSendsDestinationEvents() {
    // Initializes the process-wide TransportFactory with this runtime before the forced upload
    // below.
    TransportFactory.initialize(runtime);
    send("cct", Priority.HIGHEST, "a");
    send("cct", Priority.HIGHEST, "b");
    send("cct", Priority.DEFAULT, "c");
    CountDownLatch latch = new CountDownLatch(1);
    TransportClient client = new TransportClient(new TransportContext("cct", Priority.DEFAULT));
    // Kind 18 forces an upload for the client's destination and then counts the latch down.
    new TaskDispatcher(new ReportSender(client), 18, latch).run();
    // The client's destination is DEFAULT, yet the two HIGHEST events are sent and c stays stored,
    // so the forced upload targets the destination's backend at HIGHEST.
    assertEquals(2, collector.received.size());
    assertEquals("b!", collector.received.get(1).payload);
    assertTrue(stored("cct", Priority.HIGHEST).isEmpty());
    assertEquals("c", stored("cct", Priority.DEFAULT).get(0).name);
    assertEquals(0, latch.getCount());
  }

  @Test
  public void finishesJob() {
    JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
    // The test sets only the job ID, 7; it checks nothing but that the job is reported finished.
    JobParameters params =
        new JobParameters(null, null, 7, null, null, null, 0, false, false, false, null, null, null);
    // Kind 9 runs the service's job with these parameters.
    new TaskDispatcher(service, 9, params).run();
    assertTrue(shadowOf(service).getIsJobFinished());
  }

  @Test
  public void runtimeFactoryBuilds() {
    assertSame(clock, config.clock);
    // DEFAULT waits 30 seconds, and HIGHEST waits one second with no flags.
    assertEquals(30000L, config.values.get(Priority.DEFAULT).delta);
    assertEquals(1000L, config.values.get(Priority.HIGHEST).delta);
    assertEquals(Set.of(), config.values.get(Priority.HIGHEST).flags);
    assertEquals(86400000L, config.values.get(Priority.VERY_LOW).maxAllowedDelay);
    assertEquals(Set.of(ScheduleFlag.DEVICE_IDLE), config.values.get(Priority.VERY_LOW).flags);
    // A null clock is rejected with the message checked below.
    NullPointerException e =
        assertThrows(NullPointerException.class, () -> new RuntimeFactory(() -> null, 0).get());
    assertEquals("missing required property: clock", e.getMessage());
    EventSource events = new EventSource() {};
    StateSource states = new StateSource() {};
    // Kinds 1 to 3 of RuntimeFactory wrap the supplied value in an EventRecorder, a StateTracker
    // or a LocalSettings.
    assertSame(events, ((EventRecorder) new RuntimeFactory(() -> events, 1).get()).source);
    assertSame(states, ((StateTracker) new RuntimeFactory(() -> states, 2).get()).source);
    assertSame(app, ((LocalSettings) new RuntimeFactory(() -> app, 3).get()).context);
  }

  @Test
  public void serviceFactoryBuilds() {
    JobInfoScheduler scheduler = (JobInfoScheduler) runtime.scheduler;
    assertSame(app, scheduler.context);
    assertSame(store, scheduler.eventStore);
    assertSame(config, scheduler.config);
    Executor executor = Runnable::run;
    // ServiceFactory kind 1 takes the executor, store, scheduler and guard in that order; kind 2
    // below builds a SessionCoordinator.
    WorkInitializer init =
        (WorkInitializer) new ServiceFactory(() -> executor, () -> store, () -> scheduler, () -> store, 1).get();
    assertSame(executor, init.executor);
    assertSame(store, init.eventStore);
    assertSame(scheduler, init.scheduler);
    assertSame(store, init.guard);
    AppInstance instance = AppInstance.initialize(app, null, "a7");
    RemoteSettings remote = new RemoteSettings() {};
    DispatcherContext dispatcher = new DispatcherContext() {};
    SessionSettings settings = new SessionSettings() {};
    SessionCoordinator coordinator = (SessionCoordinator)
        new ServiceFactory(() -> instance, () -> remote, () -> dispatcher, () -> settings, 2).get();
    assertSame(instance, coordinator.app);
    assertSame(remote, coordinator.remoteSettings);
    assertSame(dispatcher, coordinator.dispatcher);
    assertSame(settings, coordinator.settings);
  }

  @Test
  public void holdersTakeProviders() {
    List<ValueProvider> handled = new ArrayList<>();
    ProviderHolder holder = new ProviderHolder(handled::add);
    ValueProvider one = () -> "one";
    ValueProvider two = () -> "two";
    // Kind 10 hands the provider to the holder's callback and keeps it as the delegate.
    new TaskDispatcher(holder, 10, one).run();
    assertEquals(List.of(one), handled);
    assertSame(one, holder.delegate);
    SetHolder set = new SetHolder();
    // While values is unset, kind 11 queues the provider in pending; once values is a set, kind 11
    // adds the provided value itself.
    new TaskDispatcher(set, 11, one).run();
    assertEquals(Set.of(one), set.pending);
    set.values = new HashSet<>();
    new TaskDispatcher(set, 11, two).run();
    assertEquals(Set.of("two"), set.values);
  }

  @Test
  public void errorPaths() {
    // An unregistered backend fails through the callback, stores nothing and schedules no job.
    send("missing", Priority.DEFAULT, "a");
    assertTrue(results.get(0) instanceof IllegalArgumentException);
    assertEquals("Transport backend 'missing' is not registered", results.get(0).getMessage());
    assertTrue(stored("missing", Priority.DEFAULT).isEmpty());
    assertTrue(jobs().isEmpty());

    CountDownLatch latch = new CountDownLatch(1);
    // A ReportSender built from a plain string logs a warning under the transport's ForcedSender
    // tag and still counts the latch down.
    new TaskDispatcher(new ReportSender("mail"), 18, latch).run();
    assertEquals(Log.WARN, ShadowLog.getLogsForTag(Logging.tag("ForcedSender")).get(0).type);
    assertEquals(0, latch.getCount());

    ProviderHolder holder = new ProviderHolder(p -> {});
    ValueProvider one = () -> 1;
    new TaskDispatcher(holder, 10, one).run();
    // A second provide on the same holder throws IllegalStateException.
    assertEquals("provide() can be called only once.",
        assertThrows(IllegalStateException.class, new TaskDispatcher(holder, 10, one)::run).getMessage());
  }
}
