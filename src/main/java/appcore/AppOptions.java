/*
 * Holds the fixed string settings an app is created with.
 */
package appcore;

/**
 * The settings an app is initialized with.
 */
public final class AppOptions {
    public final String appId;
    public final String apiKey;
    public final String databaseUrl;
    public final String trackingId;
    public final String messagingSenderId;
    public final String storageBucket;
    public final String projectId;

    /**
     * All seven parameters are Strings, so swapping two of them still compiles; callers must keep
     * this order, starting with appId and then apiKey.
     */
    public AppOptions(String appId, String apiKey, String databaseUrl, String trackingId,
            String messagingSenderId, String storageBucket, String projectId) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.trackingId = trackingId;
        this.messagingSenderId = messagingSenderId;
        this.storageBucket = storageBucket;
        this.projectId = projectId;
    }
}
