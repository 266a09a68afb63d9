package scheduling;

/** A condition a scheduled upload waits for. */
public enum ScheduleFlag {
  /**
   * The job also requires the device to be idle.
   */
  DEVICE_IDLE
}
