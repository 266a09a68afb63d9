package transportapi;

/** Told whether an event was scheduled: null on success, else the failure. */
public interface TransportScheduleCallback {
  /**
   * In the tests this runs once for each event sent, including one sent to an unregistered
   * backend.
   */
  void onSchedule(Exception error);
}
