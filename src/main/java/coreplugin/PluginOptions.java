/*
 * Holds the eight Firebase app options that the Dart side sends, each in an immutable String field
 * that the constructor sets once.
 */
package coreplugin;

/**
 * The app options as the Dart side sends them.
 */
public final class PluginOptions {
    public final String apiKey;
    public final String appId;
    public final String databaseUrl;
    public final String messagingSenderId;
    public final String projectId;
    public final String storageBucket;
    public final String trackingId;
    public final String authDomain;

    /**
     * The parameters follow the field order, and all eight are Strings, so two swapped arguments
     * still compile and land in the wrong fields.
     */
    public PluginOptions(String apiKey, String appId, String databaseUrl, String messagingSenderId,
            String projectId, String storageBucket, String trackingId, String authDomain) {
        this.apiKey = apiKey;
        this.appId = appId;
        this.databaseUrl = databaseUrl;
        this.messagingSenderId = messagingSenderId;
        this.projectId = projectId;
        this.storageBucket = storageBucket;
        this.trackingId = trackingId;
        this.authDomain = authDomain;
    }
}
