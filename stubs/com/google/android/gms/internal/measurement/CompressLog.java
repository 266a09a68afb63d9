// Stand-in for the library's log helper: logs a message when the compressor's logging is on.
package com.google.android.gms.internal.measurement;

import android.util.Log;

import config.LogSettings;

public final class CompressLog {
    public static void log(String message) {
        if (LogSettings.showLog) {
            Log.i("compress", message);
        }
    }
}
