package support;

import java.util.HashMap;

/** Two values being put together; the second starts as an empty map. */
public final class ValuePair {
  public final int kind;
  public Object first;
  /**
   * Each pair gets its own new map, so maps are never shared between instances.
   */
  public Object second = new HashMap<>();

  public ValuePair(int kind) {
    this.kind = kind;
  }
}
