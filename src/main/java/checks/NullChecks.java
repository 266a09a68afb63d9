package checks;

/**
 * Fails for a property read before it was set.
 */
public final class NullChecks {
    /**
     * Always throws, e.g. "userId has not been initialized".
     */
    public static void throwUninitialized(String name) {
        throw new IllegalStateException(name + " has not been initialized");
    }
}
