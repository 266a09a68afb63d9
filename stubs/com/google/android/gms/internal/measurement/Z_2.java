// Stand-in for the measurement action that sets a user property on the client.
package com.google.android.gms.internal.measurement;

public final class Z_2 implements Runnable {
    private final r0_2 client;
    private final String name;
    private final String value;

    public Z_2(r0_2 client, String name, String value) {
        this.client = client;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        client.userProperties.put(name, value);
    }
}
