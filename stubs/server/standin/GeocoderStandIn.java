// Stand-in for the phone's geocoding service (android.location.Geocoder, which asks Google's servers
// over the network): names the place at a position, the nearest of a few known places. Robolectric
// uses it in place of Geocoder (src/test/resources/robolectric.properties).
package standin;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderStandIn {

    /** Latitude, longitude, street, sub-locality, city, state, postal code. */
    private static final Object[][] PLACES = {
        {26.9155, 75.8069, "12 MI Road", "Panch Batti", "Jaipur", "Rajasthan", "302001"},
        {28.6315, 77.2167, "7 Connaught Place", "Block B", "New Delhi", "Delhi", "110001"},
        {19.0596, 72.8295, "21 Linking Road", "Bandra West", "Mumbai", "Maharashtra", "400050"},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = PLACES[0];
        for (Object[] place : PLACES) {
            if (distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, nearest[2] + ", " + nearest[3] + ", " + nearest[4] + ", " + nearest[5] + " " + nearest[6] + ", India");
        address.setSubLocality((String) nearest[3]);
        address.setLocality((String) nearest[4]);
        address.setAdminArea((String) nearest[5]);
        address.setPostalCode((String) nearest[6]);
        address.setCountryName("India");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }

    private static double distance(Object[] place, double latitude, double longitude) {
        return Math.hypot((Double) place[0] - latitude, (Double) place[1] - longitude);
    }
}
