package transport;

/** Log tags of the transport. */
public final class Logging {
  private Logging() {}

  public static String tag(String name) {
    // For example, tag("ForcedSender") gives "Transport.ForcedSender".
    return "Transport." + name;
  }
}
