package transportcore;

/** Names the transport's logger. */
public interface TransportService {}
