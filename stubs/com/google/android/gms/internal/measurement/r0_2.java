// Stand-in for the measurement service client: runs the actions given it and keeps what they set.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

public final class r0_2 {
    public final Map<String, String> userProperties = new HashMap<>();
    public Boolean collectionEnabled;

    public void a(Runnable action) {
        action.run();
    }
}
