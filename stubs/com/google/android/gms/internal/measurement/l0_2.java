// Stand-in for the measurement action that switches collection on the client on or off.
package com.google.android.gms.internal.measurement;

public final class l0_2 implements Runnable {
    private final r0_2 client;
    private final boolean enabled;

    public l0_2(r0_2 client, boolean enabled) {
        this.client = client;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        client.collectionEnabled = enabled;
    }
}
