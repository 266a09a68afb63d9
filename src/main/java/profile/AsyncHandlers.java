package profile;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes handlers whose messages are not held behind vsync-synchronised ones.
 */
public final class AsyncHandlers {
    public static Handler createAsync(Looper looper) {
        // Handler.createAsync needs API 28 or higher.
        return Handler.createAsync(looper);
    }
}
