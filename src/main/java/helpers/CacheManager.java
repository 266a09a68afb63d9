/*
 * Wraps a Context and asks it for the app's cache folder on each call rather than storing the
 * folder.
 */
package helpers;

import android.content.Context;

import java.io.File;

/**
 * Names the app's cache folder.
 */
public final class CacheManager {
    public final Context context;

    public CacheManager(Context context) {
        this.context = context;
    }

    public File cacheDir() {
        return context.getCacheDir();
    }
}
