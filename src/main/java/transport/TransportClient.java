package transport;

import transportcore.TransportContext;

/** A transport that sends to one destination. */
public final class TransportClient {
  public final TransportContext destination;

  /**
   * Holds the backend and priority that this client sends to.
   */
  public TransportClient(TransportContext destination) {
    this.destination = destination;
  }
}
