package transport;

/** The runtime that holds the transport's collaborators. */
public interface Runtime {}
