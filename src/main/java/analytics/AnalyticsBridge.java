package analytics;

/**
 * The app's link to the analytics SDK; instance stays null until analytics starts.
 */
public final class AnalyticsBridge {
    /**
     * Static and mutable; any reader must allow for null.
     */
    public static AnalyticsBridge instance;

    public final Sdk sdk;

    public AnalyticsBridge(Object client) {
        this.sdk = new Sdk(client);
    }

    /** The SDK, holding its measurement client. */
    public static final class Sdk {
        public final Object client;

        /**
         * Package-private: only the bridge builds its SDK.
         */
        Sdk(Object client) {
            this.client = client;
        }
    }
}
