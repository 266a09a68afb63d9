package inject;

/** Gives a value. */
public interface ValueProvider {
  /**
   * Each call asks the implementation again; this interface caches nothing.
   */
  Object get();
}
