package metadata;

import android.content.Context;
import java.io.File;

/** Where crash report files live: one folder per session under the app's files folder. */
public final class FileStore {
    private final File root;

    public FileStore(Context context) {
        root = new File(context.getFilesDir(), "crash-sessions");
    }

    /** The file name in the session's folder, which is made if missing. */
    public File getSessionFile(String sessionId, String name) {
        File dir = new File(root, sessionId);
        // The folder is made on every call; one that already exists is left as it is.
        dir.mkdirs();
        return new File(dir, name);
    }
}
