package events;

/** Where session events come from. */
public interface EventSource {}
