package injectcore;

/** Builds an object. */
public interface ObjectFactory {
  /**
   * Called for each object wanted; this interface does no caching.
   */
  Object get();
}
