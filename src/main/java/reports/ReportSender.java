package reports;

/** Sends reports through its transport. */
public final class ReportSender {
  public final Object transport;

  /**
   * transport is kept as given, typed only as Object.
   */
  public ReportSender(Object transport) {
    this.transport = transport;
  }
}
