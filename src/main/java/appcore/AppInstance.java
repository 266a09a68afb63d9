/*
 * Keeps a process-wide registry of apps by name. initialize creates and registers an app,
 * getInstance looks one up, and delete unregisters it.
 */
package appcore;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named app and its options, registered from initialize until delete.
 */
public final class AppInstance {
    /**
     * Static and concurrent, so every caller on every thread sees the same apps.
     */
    private static final Map<String, AppInstance> apps = new ConcurrentHashMap<>();

    public final String name;
    public final AppOptions options;

    private AppInstance(String name, AppOptions options) {
        this.name = name;
        this.options = options;
    }

    public static AppInstance initialize(Context context, AppOptions options, String name) {
        AppInstance app = new AppInstance(name, options);
        // An app initialized under a name already taken replaces the earlier one.
        apps.put(name, app);
        return app;
    }

    public static AppInstance getInstance(String name) {
        AppInstance app = apps.get(name);
        // An unknown or deleted name fails here rather than returning null.
        if (app == null) {
            throw new IllegalStateException("No app named " + name);
        }
        return app;
    }

    public void delete() {
        // Removes whatever app is registered under this name, even if it was registered after this
        // one.
        apps.remove(name);
    }
}
