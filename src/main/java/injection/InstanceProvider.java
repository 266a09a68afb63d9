package injection;

/** Gives an instance. */
public interface InstanceProvider {
  /**
   * Whether the instance is shared or new is up to the implementation.
   */
  Object get();
}
