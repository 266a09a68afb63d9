package app.geocode;

import android.location.Address;

import java.util.List;

/**
 * Takes a geocoder's outcome: the addresses found, or its error message.
 */
public interface GeocodeResultCallback {
    void onGeocode(List<Address> addresses);

    /**
     * Only the message text arrives; the error's type is lost.
     */
    void onError(String errorMessage);
}
