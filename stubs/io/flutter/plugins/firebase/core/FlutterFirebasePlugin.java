// Stand-in for the Flutter Firebase plug-in interface: a plug-in's constants for an app, and the shared thread pool.
package io.flutter.plugins.firebase.core;

import appcore.AppInstance;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface FlutterFirebasePlugin {
    ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Returns constants directly, where the real interface returns a Task.
     */
    Map<String, Object> constantsFor(AppInstance app);
}
