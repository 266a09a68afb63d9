/*
 * Throws NullPointerException for a null argument.
 */
package checks;

/**
 * Null checks.
 */
public final class Checks {
    public static void checkNotNull(Object x) {
        if (x == null) {
            throw new NullPointerException();
        }
    }
}
