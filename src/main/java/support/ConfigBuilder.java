/*
 * Mutable builder for one ConfigValue: callers set delta, maxAllowedDelay and flags, then build
 * copies their current values into a new ConfigValue.
 */
package support;

import java.util.Set;
import scheduling.ConfigValue;
import scheduling.ScheduleFlag;

/** Collects one priority's scheduling and builds its ConfigValue. */
public final class ConfigBuilder {
  public final int kind;
  public Set<ScheduleFlag> flags;
  public long delta;
  public long maxAllowedDelay;

  public ConfigBuilder(int kind) {
    this.kind = kind;
  }

  public ConfigValue build() {
    // Unset fields pass through as they stand: delta and maxAllowedDelay as 0, and flags as null.
    return new ConfigValue(delta, maxAllowedDelay, flags);
  }
}
