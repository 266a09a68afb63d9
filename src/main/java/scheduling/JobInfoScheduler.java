/*
 * Turns a transport context and attempt number into a JobScheduler job for
 * JobInfoSchedulerService. The context's priority selects a ConfigValue from the scheduler config:
 * its delta becomes the minimum latency, and its DEVICE_IDLE flag decides whether the job needs an
 * idle device. The backend name, priority ordinal and attempt go along as persistable extras.
 */
package scheduling;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import persistence.EventStore;
import transportcore.TransportContext;

/**
 * Schedules a context's upload as a JobScheduler job, delayed and constrained as the config says
 * for its priority.
 */
public final class JobInfoScheduler implements WorkScheduler {
  public final Context context;
  public final EventStore eventStore;
  public final SchedulerConfig config;

  public JobInfoScheduler(Context context, EventStore eventStore, SchedulerConfig config) {
    this.context = context;
    this.eventStore = eventStore;
    this.config = config;
  }

  @Override
  public void schedule(TransportContext transportContext, int attempt) {
    // There is no null check here, so a priority missing from config.values leaves value null and
    // the builder calls below throw NullPointerException.
    ConfigValue value = config.values.get(transportContext.priority);
    PersistableBundle extras = new PersistableBundle();
    extras.putString("backendName", transportContext.backendName);
    // Stored as the enum ordinal, so with Priority declaring DEFAULT, VERY_LOW, HIGHEST, VERY_LOW
    // goes out as 1; reordering the enum changes the stored numbers.
    extras.putInt("priority", transportContext.priority.ordinal());
    extras.putInt("attemptNumber", attempt);
    // The job ID is the hash of the backend name joined to the priority's name, so each backend
    // and priority pair gets one ID, and scheduling it again replaces the pending job instead of
    // adding a second.
    JobInfo.Builder job =
        new JobInfo.Builder(
                (transportContext.backendName + transportContext.priority).hashCode(),
                new ComponentName(context, JobInfoSchedulerService.class))
            .setMinimumLatency(value.delta)
            .setRequiresDeviceIdle(value.flags.contains(ScheduleFlag.DEVICE_IDLE))
            .setExtras(extras);
    context.getSystemService(JobScheduler.class).schedule(job.build());
  }
}
