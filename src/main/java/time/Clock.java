package time;

/** The clock schedules are measured by. */
public interface Clock {}
