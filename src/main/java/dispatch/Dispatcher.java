package dispatch;

/**
 * A sink for events.
 */
public interface Dispatcher {
}
