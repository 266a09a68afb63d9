package scheduling;

import java.util.Set;

/** How one priority is scheduled: its delay, its upper bound, and the conditions it waits for. */
public final class ConfigValue {
  public final long delta;
  public final long maxAllowedDelay;
  /**
   * The conditions to wait for; the set is kept as given, not copied.
   */
  public final Set<ScheduleFlag> flags;

  public ConfigValue(long delta, long maxAllowedDelay, Set<ScheduleFlag> flags) {
    this.delta = delta;
    this.maxAllowedDelay = maxAllowedDelay;
    this.flags = flags;
  }
}
