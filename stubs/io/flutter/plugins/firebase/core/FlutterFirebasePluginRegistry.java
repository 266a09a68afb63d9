// Stand-in for the Flutter Firebase plug-in registry: the registered plug-ins by channel name, and their constants for an app.
package io.flutter.plugins.firebase.core;

import appcore.AppInstance;
import completion.CompletionSource;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlutterFirebasePluginRegistry {
    private static final Map<String, FlutterFirebasePlugin> plugins = new ConcurrentHashMap<>();

    public static void register(String channel, FlutterFirebasePlugin plugin) {
        plugins.put(channel, plugin);
    }

    /**
     * Synchronous here; the real registry uses a pool.
     */
    public static void getPluginConstantsForFirebaseApp(AppInstance app, CompletionSource completion) {
        Map<String, Object> constants = new HashMap<>();
        plugins.forEach((channel, plugin) -> constants.put(channel, plugin.constantsFor(app)));
        completion.setResult(constants);
    }
}
