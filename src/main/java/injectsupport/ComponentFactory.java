package injectsupport;

/** Builds a component. */
public interface ComponentFactory {
  /**
   * Returns Object, so callers cast to the component type they expect.
   */
  Object get();
}
