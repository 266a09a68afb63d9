/*
 * Looks up transport backends by name from a fixed map.
 */
package backends;

import java.util.Map;

/** The backends by name. */
public final class BackendRegistry {
  private final Map<String, TransportBackend> backends;

  public BackendRegistry(Map<String, TransportBackend> backends) {
    this.backends = backends;
  }

  public TransportBackend get(String name) {
    // Returns null when no backend has that name.
    return backends.get(name);
  }
}
