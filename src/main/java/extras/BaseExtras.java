package extras;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra values, each under its key.
 */
public class BaseExtras {
  /**
   * Keys and values may be any objects, null included, as HashMap allows.
   */
  public final Map<Object, Object> map = new HashMap<>();
}
