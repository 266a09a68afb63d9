/*
 * Robolectric tests of the files that crash reporting writes under a MetaDataStore, and of its
 * shared preferences. They drive TaskRunnable and TaskDispatcher kinds 15, 16 and 17 against a
 * CrashHandler whose controller shares one UserMetadata for session s1, then read the session
 * files back. Writes that go to the disk-write worker are awaited by submitting an empty task and
 * getting its future, because that single-thread executor runs its tasks in order.
 */
package areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.dispatch.TaskDispatcher;
import crash.CrashController;
import crash.CrashHandler;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import keys.KeySanitizer;
import metadata.MetaDataStore;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import transport.TaskRunnable;
import userdata.UserMetadata;
import workers.WorkerSet;

@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MetaDataStore store = new MetaDataStore(ctx);
    private final UserMetadata metadata = new UserMetadata("s1", store, new WorkerSet());
    private final CrashHandler handler = new CrashHandler(new CrashController(ctx, metadata));

    /**
     * Resolves a session file through the store's file store; reports uses the parent of a dummy
     * name to reach the s1 directory.
     */
    private File file(String session, String name) {
        return store.fileStore.getSessionFile(session, name);
    }

    private String read(String session, String name) throws Exception {
        // Decoded with the store's own charset so the text matches what was written.
        return new String(Files.readAllBytes(file(session, name).toPath()), MetaDataStore.CHARSET);
    }

    private List<File> reports() {
        // A report is any file in the session directory whose name starts with report-.
        File[] files = file("s1", "x").getParentFile().listFiles((d, n) -> n.startsWith("report-"));
        return Arrays.asList(files);
    }

    @Test
    public void writesUserKeysAndRollouts() throws Exception {
        // The id is set without the changed mark, and kind 1 still writes it to the new session
        // s2.
        metadata.userId.set("u1", false);
        Map<String, String> keys = new HashMap<>();
        keys.put("k1", "v1");
        keys.put("k2", "v2");
        Map<String, Object> r1 = new HashMap<>();
        r1.put("rolloutId", "r1");
        r1.put("variantId", "a");
        List<Object> rollouts = Arrays.asList(r1, Collections.singletonMap("rolloutId", "r2"));
        // Kind 1 copies the user id, keys and rollouts into session s2's user-data, keys and
        // rollouts-state files.
        new TaskRunnable(metadata, "s2", keys, rollouts, 1).run();
        assertEquals("u1", read("s2", "user-data"));
        JSONObject k = new JSONObject(read("s2", "keys"));
        assertEquals("v1", k.getString("k1"));
        assertEquals("v2", k.getString("k2"));
        JSONArray r = new JSONArray(read("s2", "rollouts-state"));
        assertEquals(2, r.length());
        // Rollouts keep their list order: the first carries variant a, and the second has only
        // rollout r2.
        assertEquals("a", r.getJSONObject(0).getString("variantId"));
        assertEquals("r2", r.getJSONObject(1).getString("rolloutId"));
    }

    @Test
    public void nullUserEmptyKeysAndNoRolloutsWriteNothing() {
        // With no user id, an empty key map and no rollouts, none of the three files is created.
        new TaskRunnable(metadata, "s3", new HashMap<>(), Collections.emptyList(), 1).run();
        assertFalse(file("s3", "user-data").exists());
        assertFalse(file("s3", "keys").exists());
        assertFalse(file("s3", "rollouts-state").exists());
    }

    @Test
    public void onDemandExceptionsPostedBackToBackLeaveOneReportEach() throws Exception {
        // Any non-null settings provider lets kind 16 record a report; noSettingsProviderOnlyWarns
        // covers the null case.
        handler.controller.settingsProvider = new Object();
        // Fixes the dropped count at 1, so every report must carry 1.
        handler.counter.dropped.set(1);
        Handler main = new Handler(Looper.getMainLooper());
        // Each pass posts a counter increment and then a report, so on the looper report i sees a
        // recorded count of i+1; for example, boom0 sees 1.
        for (int i = 0; i < 52; i++) {
            main.post(handler.counter.recorded::incrementAndGet);
            main.post(new TaskDispatcher(handler, 16, new IllegalStateException("boom" + i)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<File> reports = reports();
        // Exceptions posted back to back give 52 separate report files.
        assertEquals(52, reports.size());
        for (File file : reports) {
            JSONObject report = new JSONObject(read("s1", file.getName()));
            assertTrue(report.getBoolean("onDemand"));
            JSONObject keys = report.getJSONObject("internalKeys");
            String recorded = keys.getString("com.crashlytics.on-demand.recorded-exceptions");
            // Inverts the count: a recorded count of 1 maps back to boom0.
            int i = Integer.parseInt(recorded) - 1;
            assertTrue(report.getString("exception").contains("IllegalStateException: boom" + i + "\n"));
            assertEquals("1", keys.getString("com.crashlytics.on-demand.dropped-exceptions"));
        }
    }

    @Test
    public void noSettingsProviderOnlyWarns() {
        // Kind 16 without a settings provider writes no report and logs a warning under the tag
        // checked below.
        new TaskDispatcher(handler, 16, new RuntimeException("x")).run();
        assertTrue(reports().isEmpty());
        assertEquals("settingsProvider not set",
                ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);
    }

    @Test
    public void setsSanitizedUserIdOnDiskWorker() throws Exception {
        // Kind 17 trims the id before storing it and hands the file write to the disk worker.
        new TaskDispatcher(handler, 17, "  user-42  ").run();
        // This empty task completes only after the earlier disk write, because the worker is
        // single-threaded.
        metadata.workers.diskWrite.submit(() -> { }).get();
        assertEquals("user-42", metadata.userId.getReference());
        assertEquals("user-42", read("s1", "user-data"));
        String longId = String.join("", Collections.nCopies(2000, "a"));
        new TaskDispatcher(handler, 17, longId).run();
        metadata.workers.diskWrite.submit(() -> { }).get();
        // A 2000-character id is cut to its first 1024 characters.
        assertEquals(longId.substring(0, 1024), read("s1", "user-data"));
        file("s1", "user-data").delete();
        new TaskDispatcher(handler, 17, longId).run();
        metadata.workers.diskWrite.submit(() -> { }).get();
        // With the file deleted, setting the same id again writes nothing, so the write is skipped
        // when the id is unchanged.
        assertFalse(file("s1", "user-data").exists());
    }

    @Test
    public void clearsFlagForLaterControllers() {
        handler.controller.updateFlag("a", true);
        handler.controller.updateFlag("b", true);
        // Kind 15 clears flag a in the crash-flags preferences and leaves b alone.
        new TaskDispatcher(handler.controller, 15, "a").run();
        // With a default of true, this passes only if a is stored as false, not merely removed.
        assertFalse(ctx.getSharedPreferences("crash-flags", 0).getBoolean("a", true));
        // With a default of false, this passes only if b is still stored as true.
        assertTrue(ctx.getSharedPreferences("crash-flags", 0).getBoolean("b", false));
    }

    @Test
    public void sanitizerTrimsAndCutsToMax() {
        assertEquals("abcde", KeySanitizer.sanitize(5, "abcde"));
        // Trimming comes before cutting: " abcdefg " trims to abcdefg and is then cut to abcde.
        assertEquals("abcde", KeySanitizer.sanitize(5, " abcdefg "));
        assertEquals("ab", KeySanitizer.sanitize(5, "\tab  "));
        // Input that is all blanks trims to the empty string.
        assertEquals("", KeySanitizer.sanitize(5, "   "));
    }
}
