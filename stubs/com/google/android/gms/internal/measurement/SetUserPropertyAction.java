// Stand-in for the measurement action that sets a user property on the client.
package com.google.android.gms.internal.measurement;

public final class SetUserPropertyAction implements Runnable {
    private final MeasurementClient client;
    private final String name;
    private final String value;

    public SetUserPropertyAction(MeasurementClient client, String name, String value) {
        this.client = client;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        client.userProperties.put(name, value);
    }
}
