package analyticsplugin;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The analytics plug-in; analytics stays null until the plug-in is attached.
 */
public final class AnalyticsPlugin {
    /**
     * Set from outside; readers must allow for null.
     */
    public FirebaseAnalytics analytics;
}
