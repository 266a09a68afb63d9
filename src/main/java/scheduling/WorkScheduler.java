package scheduling;

import transportcore.TransportContext;

/** Schedules the upload of a context's events. */
public interface WorkScheduler {
  /**
   * JobInfoScheduler puts the attempt number into the job's extras as "attemptNumber".
   */
  void schedule(TransportContext context, int attempt);
}
