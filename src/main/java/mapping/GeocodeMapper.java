package mapping;

import android.location.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns geocoder addresses into maps the Dart side can read.
 */
public final class GeocodeMapper {
    /**
     * One map per address, of its fields under Address's names (addressLine is its first line);
     * a coordinate the address lacks is null.
     */
    public static List<Map<String, Object>> toMapList(List<Address> addresses) {
        // An empty input list gives an empty output list; a null one throws.
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Address address : addresses) {
            Map<String, Object> map = new HashMap<>();
            // getLatitude throws when no latitude was set, so hasLatitude is checked first; null
            // stands for a missing coordinate.
            map.put("latitude", address.hasLatitude() ? address.getLatitude() : null);
            map.put("longitude", address.hasLongitude() ? address.getLongitude() : null);
            map.put("featureName", address.getFeatureName());
            map.put("addressLine", address.getAddressLine(0));
            map.put("thoroughfare", address.getThoroughfare());
            map.put("subThoroughfare", address.getSubThoroughfare());
            map.put("locality", address.getLocality());
            map.put("subLocality", address.getSubLocality());
            map.put("adminArea", address.getAdminArea());
            map.put("subAdminArea", address.getSubAdminArea());
            map.put("postalCode", address.getPostalCode());
            map.put("countryName", address.getCountryName());
            map.put("countryCode", address.getCountryCode());
            maps.add(map);
        }
        return maps;
    }
}
