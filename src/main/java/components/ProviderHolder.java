package components;

import inject.ValueProvider;

/** Takes one provider, once, and hands it to the handler waiting for it. */
public final class ProviderHolder {
  /**
   * Gives null, so delegate starts as a provider rather than null itself.
   */
  public static final ValueProvider EMPTY = () -> null;

  public ValueProvider delegate = EMPTY;
  public Handler handler;

  public ProviderHolder(Handler handler) {
    this.handler = handler;
  }

  /** Waits for the provider. */
  public interface Handler {
    void handle(ValueProvider provider);
  }
}
