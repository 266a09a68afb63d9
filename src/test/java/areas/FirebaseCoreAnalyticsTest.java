/*
 * Checks the Firebase core and analytics plumbing by driving `TaskRunnable` and `TaskDispatcher`
 * jobs straight into a `CompletionSource` and waiting on its task. Core tests create named apps
 * through `CorePlugin`, delete them by name and gather constants from
 * `FlutterFirebasePluginRegistry`. Analytics tests route user properties and data-collection
 * switches into one shared `MeasurementClient`. State lives in static holders: the `AppInstance`
 * registry, `CorePlugin.customAuthDomains`, the plugin registry and `AnalyticsBridge.instance`.
 * Tests that touch those holders set them up first, as `dataCollectionChangesSwitchCollection`
 * does with the bridge.
 */
package areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsBridge;
import analyticsplugin.AnalyticsPlugin;
import app.dispatch.TaskDispatcher;
import appcore.AppInstance;
import appcore.AppOptions;
import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import completion.CompletionSource;
import coreplugin.AppResult;
import coreplugin.CorePlugin;
import coreplugin.PluginOptions;
import events.EventMessage;
import firebase.DataCollectionChange;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import taskutil.TaskWaiter;
import transport.TaskRunnable;

@RunWith(RobolectricTestRunner.class)
public class FirebaseCoreAnalyticsTest {
    /**
     * Receives the user properties and the collection flag, which the analytics assertions read
     * back.
     */
    private final MeasurementClient client = new MeasurementClient();

    /**
     * Blocks until the source's task settles, then returns its value or throws.
     */
    private static Object result(CompletionSource c) throws Exception {
        return TaskWaiter.await(c.task);
    }

    /**
     * Asserts that waiting throws and returns the thrown exception's cause, which carries the
     * message and type the error tests compare.
     */
    private static Throwable failure(CompletionSource c) {
        return assertThrows(Exception.class, () -> result(c)).getCause();
    }

    /**
     * Runs the job inline on the calling thread, so the source has settled by the time it is
     * returned.
     */
    private static CompletionSource run(Object first, Object second, Object third, int kind) {
        CompletionSource c = new CompletionSource();
        new TaskRunnable(first, second, third, c, kind).run();
        return c;
    }

    /**
     * Like `run`, but dispatches on a task id with a single target.
     */
    private static CompletionSource dispatch(Object target, int taskId) {
        CompletionSource c = new CompletionSource();
        new TaskDispatcher(target, taskId, c).run();
        return c;
    }

    /**
     * Job kind 4 on a `CorePlugin` creates an app under `name`; the sender, project and auth
     * domain are fixed, so callers vary only the key, the app id and the name.
     */
    private static CompletionSource initialize(String apiKey, String appId, String name) {
        PluginOptions o = new PluginOptions(apiKey, appId, null, "sender", "proj", null, null, "auth.example");
        return run(new CorePlugin(RuntimeEnvironment.getApplication()), o, name, 4);
    }

    /**
     * Registers an app directly in `AppInstance`, without going through the plugin.
     */
    private static AppInstance app(String name) {
        return AppInstance.initialize(null, new AppOptions("app", "key", null, null, null, null, "proj"), name);
    }

    /**
     * Dispatch id 12 with a null target; the tests show it reaches `AnalyticsBridge.instance` and
     * flips the client's collection flag.
     */
    private void collection(boolean enabled) {
        new TaskDispatcher(null, 12, new EventMessage(new DataCollectionChange(enabled))).run();
    }

    @Test
    public void initializeCompletesWithTheNamedApp() throws Exception {
        AppResult r = (AppResult) result(initialize("key", "app", "second"));
        assertEquals("second", r.name);
        assertEquals("key", r.options.apiKey);
        assertEquals("app", r.options.appId);
        assertEquals("proj", r.options.projectId);
        assertEquals("sender", r.options.messagingSenderId);
        assertNull(r.options.databaseUrl);
        // The custom auth domain is recorded per app name, outside the options object.
        assertEquals("auth.example", CorePlugin.customAuthDomains.get("second"));
        // The registry holds the same options object that the result reports.
        assertSame(r.options, AppInstance.getInstance("second").options);
    }

    @Test
    public void deleteRemovesOnlyTheNamedApp() throws Exception {
        app("second");
        AppInstance third = app("third");
        // Id 27 with a name completes with null, and from then on only that name is missing from
        // the registry.
        assertNull(result(dispatch("second", 27)));
        assertThrows(IllegalStateException.class, () -> AppInstance.getInstance("second"));
        assertSame(third, AppInstance.getInstance("third"));
    }

    @Test
    public void constantsComeFromTheRegisteredPlugins() throws Exception {
        // Each registered plugin maps an app to its own constants, and id 28 collects them into
        // one map keyed by plugin name.
        FlutterFirebasePluginRegistry.register("auth", a -> Map.of("app", a.name));
        FlutterFirebasePluginRegistry.register("analytics", a -> Map.of("project", a.options.projectId));
        Object constants = result(dispatch(app("third"), 28));
        assertEquals(Map.of("auth", Map.of("app", "third"), "analytics", Map.of("project", "proj")), constants);
    }

    @Test
    public void userPropertiesReachTheMeasurementClient() throws Exception {
        AnalyticsPlugin plugin = new AnalyticsPlugin();
        // The plugin needs a `FirebaseAnalytics` assigned before use; the last test below shows it
        // fails without one.
        plugin.analytics = new FirebaseAnalytics(client);
        assertNull(result(run(plugin, "favorite_food", "pizza", 3)));
        assertNull(result(run(plugin, "drink", "tea", 3)));
        // Each kind-3 call adds one entry, and earlier properties stay in place.
        assertEquals(Map.of("favorite_food", "pizza", "drink", "tea"), client.userProperties);
    }

    @Test
    public void dataCollectionChangesSwitchCollection() {
        AnalyticsBridge.instance = new AnalyticsBridge(client);
        collection(false);
        assertFalse(client.collectionEnabled);
        collection(true);
        assertTrue(client.collectionEnabled);
    }

    @Test
    public void coreErrorPaths() {
        // An empty key fails the same way as a missing app id, and no app or auth domain is left
        // behind under "bad".
        assertEquals("ApiKey must be set.", failure(initialize("", "app", "bad")).getMessage());
        assertEquals("ApplicationId must be set.", failure(initialize("key", null, "bad")).getMessage());
        assertThrows(IllegalStateException.class, () -> AppInstance.getInstance("bad"));
        assertNull(CorePlugin.customAuthDomains.get("bad"));
        // Deleting a name that was never registered fails the task instead of completing with
        // null.
        assertTrue(failure(dispatch("unknown", 27)) instanceof IllegalStateException);
    }

    @Test
    public void analyticsErrorPaths() {
        // Without an assigned `analytics` the task fails with `IllegalStateException`.
        assertTrue(failure(run(new AnalyticsPlugin(), "favorite_food", "pizza", 3)) instanceof IllegalStateException);
        AnalyticsBridge.instance = null;
        // With no bridge set, a data-collection event throws at dispatch time rather than being
        // ignored.
        assertThrows(NullPointerException.class, () -> collection(true));
    }
}
