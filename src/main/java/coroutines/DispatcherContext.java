package coroutines;

/** Where session work runs. */
public interface DispatcherContext {}
