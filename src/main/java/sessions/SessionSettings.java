package sessions;

/** The settings sessions run by. */
public interface SessionSettings {}
