/*
 * Pairs the clock that schedules are measured by with one ConfigValue per priority, which
 * JobInfoScheduler looks up by a context's priority.
 */
package scheduling;

import java.util.Map;
import time.Clock;
import transportapi.Priority;

/** The scheduling of each priority. */
public final class SchedulerConfig {
  public final Clock clock;
  public final Map<Priority, ConfigValue> values;

  public SchedulerConfig(Clock clock, Map<Priority, ConfigValue> values) {
    this.clock = clock;
    this.values = values;
  }
}
