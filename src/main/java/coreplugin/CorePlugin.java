package coreplugin;

import android.content.Context;
import java.util.HashMap;

/**
 * The Firebase core plug-in: its context, and the custom auth domains recorded by app name.
 */
public final class CorePlugin {
    /**
     * Static, so every plug-in instance reads and writes the same map.
     */
    public static final HashMap<String, String> customAuthDomains = new HashMap<>();

    public final Context context;

    public CorePlugin(Context context) {
        this.context = context;
    }
}
