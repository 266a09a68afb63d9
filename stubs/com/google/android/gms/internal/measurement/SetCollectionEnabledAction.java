// Stand-in for the measurement action that switches collection on the client on or off.
package com.google.android.gms.internal.measurement;

public final class SetCollectionEnabledAction implements Runnable {
    private final MeasurementClient client;
    private final boolean enabled;

    public SetCollectionEnabledAction(MeasurementClient client, boolean enabled) {
        this.client = client;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        client.collectionEnabled = enabled;
    }
}
