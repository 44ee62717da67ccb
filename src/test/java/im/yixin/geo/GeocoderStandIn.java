package im.yixin.geo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;

/**
 * The device's geocoder for tests: every Geocoder answers the address the test sets (Robolectric's
 * own answers only on the instance a test holds).
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {

    public static List<Address> addresses = Collections.emptyList();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }
}
