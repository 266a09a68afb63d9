// Stand-in for the measurement service client: runs the actions given it and keeps what they set.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

public final class MeasurementClient {
    public final Map<String, String> userProperties = new HashMap<>();
    public Boolean collectionEnabled;

    public void execute(Runnable action) {
        action.run();
    }
}
