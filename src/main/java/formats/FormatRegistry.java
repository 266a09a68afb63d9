package formats;

import android.graphics.Bitmap;

import encoders.FormatHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The compressor's output formats: one handler per format Bitmap can encode, keyed by the
 * format's ordinal (0 JPEG, 1 PNG, 2 WEBP, 3 WEBP_LOSSY, 4 WEBP_LOSSLESS).
 */
public final class FormatRegistry {
    public static final Map<Integer, FormatHandler> handlers = new HashMap<>();

    static {
        // Keys come from values(), so they are whatever formats the running Android version
        // defines.
        for (Bitmap.CompressFormat format : Bitmap.CompressFormat.values()) {
            handlers.put(format.ordinal(), new FormatHandler(format));
        }
    }
}
