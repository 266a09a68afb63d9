/*
 * Turns the geocoder's answer for one coordinate pair into a single reply on a pending result: a
 * mapped address list on success, NOT_FOUND when nothing matched, or IO_ERROR carrying the
 * geocoder's message.
 */
package app.geocode;

import mapping.GeocodeMapper;

import results.ResultSink;

import messaging.PendingResult;

import android.location.Address;

import java.util.List;
import java.util.Locale;

public final class ReverseGeocodeCallback implements GeocodeResultCallback {
    /**
     * Stored as PendingResult but always built from a ResultSink, so the casts back in both
     * callbacks hold.
     */
    public final PendingResult result;
    public final double latitude;
    public final double longitude;

    public ReverseGeocodeCallback(ResultSink result, double latitude, double longitude) {
        this.result = result;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onError(String errorMessage) {
        ((ResultSink) result).error("IO_ERROR", errorMessage, null);
    }

    @Override
    public void onGeocode(List<Address> addresses) {
        // Null and empty lists both yield NOT_FOUND; the message prints coordinates with %f under
        // Locale.ENGLISH, so 52.5 and 13.4 appear as 52.500000 and 13.400000 with a dot separator.
        if (addresses != null && addresses.size() > 0) {
            ((ResultSink) result).success(GeocodeMapper.toMapList(addresses));
        } else {
            ((ResultSink) result).error(
                    "NOT_FOUND",
                    String.format(
                            Locale.ENGLISH,
                            "No address information found for supplied coordinates (latitude: %f, longitude: %f).",
                            latitude,
                            longitude
                    ),
                    null
            );
        }
    }
}
