package config;

/**
 * Whether the compressor logs what goes wrong; off unless the app turns it on.
 */
public final class LogSettings {
    /**
     * Static, so one switch covers every compressor in the process.
     */
    public static boolean showLog;
}
