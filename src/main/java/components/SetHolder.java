package components;

import java.util.HashSet;
import java.util.Set;

/** A set of provided values: providers wait in pending until the values are resolved. */
public final class SetHolder {
  /**
   * Starts null, having no initializer, until the values are resolved.
   */
  public Set<Object> values;
  public final Set<Object> pending = new HashSet<>();
}
