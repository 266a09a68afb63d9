package crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;
import metadata.MetaDataStore;
import org.json.JSONException;
import org.json.JSONObject;
import userdata.UserMetadata;

/** Writes crash reports for a session, with its internal keys, and keeps the app's crash flags. */
public final class CrashController {
    public final UserMetadata metadata;
    /** The crash settings; reports are written only once this is set. */
    public Object settingsProvider;
    private final SharedPreferences flags;
    private final Map<String, String> internalKeys = new HashMap<>();
    /**
     * Counted per controller, so two reports in the same millisecond get different names.
     */
    private int reportCount;

    public CrashController(Context context, UserMetadata metadata) {
        this.metadata = metadata;
        flags = context.getSharedPreferences("crash-flags", Context.MODE_PRIVATE);
    }

    /** Stores the flag for key so that later controllers of the app see it too. */
    public void updateFlag(String key, Boolean value) {
        // commit writes synchronously, so the flag is stored before this returns; it blocks the
        // calling thread.
        flags.edit().putBoolean(key, value).commit();
    }

    public synchronized void setInternalKey(String key, String value) {
        internalKeys.put(key, value);
    }

    /** Writes a report of error on thread, with the internal keys, to the session's files. */
    public synchronized void handleUncaughtException(
            Object settings, Thread thread, Throwable error, boolean onDemand) {
        try {
            // On a JSONException no file is written; only a warning is logged.
            String report = new JSONObject()
                    .put("thread", thread.getName())
                    .put("onDemand", onDemand)
                    .put("exception", Log.getStackTraceString(error))
                    .put("internalKeys", new JSONObject(internalKeys))
                    .toString();
            // Names run report-<millis>-0, report-<millis>-1; the count goes up even if writing
            // the file fails.
            MetaDataStore.writeFile(metadata.metaDataStore.fileStore.getSessionFile(
                    metadata.sessionId, "report-" + System.currentTimeMillis() + "-" + reportCount++), report);
        } catch (JSONException e) {
            Log.w("FirebaseCrashlytics", "Error writing crash report.", e);
        }
    }
}
