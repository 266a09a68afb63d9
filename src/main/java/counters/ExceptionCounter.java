package counters;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the on-demand exceptions recorded and dropped. */
public final class ExceptionCounter {
    public final AtomicInteger recorded = new AtomicInteger();
    public final AtomicInteger dropped = new AtomicInteger();
}
