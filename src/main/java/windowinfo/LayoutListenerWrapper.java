package windowinfo;

import java.util.function.Consumer;

import layout.LayoutState;

/**
 * Wraps the consumer that is told each new window layout.
 */
public final class LayoutListenerWrapper {
    public final Consumer<LayoutState> consumer;

    public LayoutListenerWrapper(Consumer<LayoutState> consumer) {
        this.consumer = consumer;
    }
}
