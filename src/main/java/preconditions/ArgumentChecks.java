package preconditions;

/**
 * Argument checks that fail with the caller's message.
 */
public final class ArgumentChecks {
    public static void checkNotEmpty(String message, String value) {
        // Null and empty both fail; whitespace alone passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
