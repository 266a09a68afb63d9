package common;

import android.util.Log;
import java.io.Closeable;
import java.io.IOException;

/** Closes streams, logging a failure instead of throwing it. */
public final class IoUtils {
    private IoUtils() {}

    /** Closes closeable if there is one; a failure is logged with message. */
    public static void closeOrLog(Closeable closeable, String message) {
        // Null means nothing to close.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Logged under the FirebaseCrashlytics tag and never rethrown.
            Log.e("FirebaseCrashlytics", message, e);
        }
    }
}
