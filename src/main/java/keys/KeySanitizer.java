package keys;

/** Tidies keys and values before they are stored. */
public final class KeySanitizer {
    private KeySanitizer() {}

    /** Trims value and cuts it to at most max characters. */
    public static String sanitize(int max, String value) {
        // A null value throws. With max 3, "  abcd " becomes "abc".
        value = value.trim();
        return value.length() > max ? value.substring(0, max) : value;
    }
}
