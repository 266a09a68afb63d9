package guard;

/** Runs a section of work so that it happens all at once or not at all. */
public interface SynchronizationGuard {
  <T> T runCriticalSection(CriticalSection<T> section);

  /** Work run by the guard. */
  interface CriticalSection<T> {
    /**
     * Its result is what runCriticalSection returns to the caller.
     */
    T execute();
  }
}
