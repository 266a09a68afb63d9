package metadata;

import android.content.Context;
import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/** Writes a session's user id, keys and rollouts to the session's files. */
public final class MetaDataStore {
    /**
     * UTF-8 for all written text, so readers must decode with the same charset.
     */
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    private static final String TAG = "FirebaseCrashlytics";

    public final FileStore fileStore;

    public MetaDataStore(Context context) {
        fileStore = new FileStore(context);
    }

    /** Writes userId to the session's "user-data" file. */
    public void writeUserData(String sessionId, String userId) {
        writeFile(fileStore.getSessionFile(sessionId, "user-data"), userId);
    }

    /** Writes keys as a JSON object to the session's "keys" file, or "internal-keys" if internal. */
    public void writeKeyData(String sessionId, Map<?, ?> keys, boolean internal) {
        // new JSONObject(keys) writes keys as strings: a map {a=1} is stored as {"a":1}.
        writeFile(fileStore.getSessionFile(sessionId, internal ? "internal-keys" : "keys"),
                new JSONObject(keys).toString());
    }

    /** The rollouts (maps of their fields) as a JSON array. */
    public static String serializeRollouts(List<?> rollouts) {
        return new JSONArray(rollouts).toString();
    }

    /** Replaces the file's content with text; a failure is logged. */
    public static void writeFile(File file, String text) {
        // FileOutputStream truncates, so the old content is replaced, not appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(CHARSET));
        } catch (IOException e) {
            // Failures are only logged; callers get no sign that the write failed.
            Log.w(TAG, "Error writing " + file, e);
        }
    }

    /** Logs message and deletes the file. */
    public static void deleteWithLog(File file, String message) {
        Log.d(TAG, message + " Deleting " + file);
        deleteFile(file);
    }

    public static void deleteFile(File file) {
        // A missing file is not an error here.
        file.delete();
    }
}
