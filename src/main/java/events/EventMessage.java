package events;

/**
 * An event as delivered to its subscribers, carrying its payload.
 */
public final class EventMessage {
    public final Object payload;

    /**
     * The payload is kept as given, null included.
     */
    public EventMessage(Object payload) {
        this.payload = payload;
    }
}
