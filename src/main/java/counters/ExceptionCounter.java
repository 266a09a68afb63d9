package counters;

import java.util.concurrent.atomic.AtomicInteger;

/** Holds the counts of on-demand exceptions recorded and dropped, kept by their caller. */
public final class ExceptionCounter {
    /**
     * Atomic, so counts from several threads add up without a lock.
     */
    public final AtomicInteger recorded = new AtomicInteger();
    public final AtomicInteger dropped = new AtomicInteger();
}
