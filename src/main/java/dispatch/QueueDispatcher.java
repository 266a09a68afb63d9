package dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A sink that queues events until its listener is set, then hands them on in order.
 */
public final class QueueDispatcher implements Dispatcher {
    private final List<Object> queue = new ArrayList<>();
    private Consumer<Object> listener;

    public synchronized void setListener(Consumer<Object> listener) {
        this.listener = listener;
        flush();
    }

    public synchronized void post(Object event) {
        queue.add(event);
        flush();
    }

    /**
     * Runs under the lock and calls the listener while it is held, so events arrive in posting
     * order.
     */
    private void flush() {
        if (listener == null) {
            return;
        }
        for (Object event : queue) {
            listener.accept(event);
        }
        queue.clear();
    }
}
