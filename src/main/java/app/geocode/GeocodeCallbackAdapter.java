/*
 * Adapts Geocoder's listener to a GeocodeResultCallback by forwarding each address list or error
 * message unchanged. The kind value is stored, yet both onGeocode and onError send every kind, 0
 * or any other, down the same forwarding path.
 */
package app.geocode;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;

public final class GeocodeCallbackAdapter implements Geocoder.GeocodeListener {
    public final int kind;
    public final GeocodeResultCallback delegate;

    public GeocodeCallbackAdapter(GeocodeResultCallback delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void onGeocode(List<Address> addresses) {
        switch (kind) {
            case 0:
                // A null or empty list is passed through as-is; the delegate decides what it
                // means.
                delegate.onGeocode(addresses);
                return;
            default:
                delegate.onGeocode(addresses);
                return;
        }
    }

    @Override
    public void onError(String errorMessage) {
        switch (kind) {
            case 0:
                delegate.onError(errorMessage);
                return;
            default:
                delegate.onError(errorMessage);
                return;
        }
    }
}
