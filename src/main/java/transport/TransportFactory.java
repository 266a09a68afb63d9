package transport;

import scheduling.Uploader;

/** The process-wide transport entry point, set up once from a runtime. */
public final class TransportFactory {
  /**
   * Volatile, so a thread reading the instance sees the latest one set by any thread.
   */
  private static volatile TransportFactory instance;

  public final Uploader uploader;

  private TransportFactory(TransportRuntime runtime) {
    this.uploader = new Uploader(runtime);
  }

  public static void initialize(TransportRuntime runtime) {
    // Each call replaces the instance; getInstance returns null until the first call.
    instance = new TransportFactory(runtime);
  }

  public static TransportFactory getInstance() {
    return instance;
  }
}
