/*
 * Turns a coordinate into an address with Android's platform Geocoder in the device's default
 * locale. The first match is copied into YXGAddress country, province, city, district, street and
 * feature fields. Any error during the lookup is printed and gives null.
 */
package im.yixin.geo.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import im.yixin.geo.model.YXGAddress;
import im.yixin.geo.model.YXGCoordinate;

import java.util.List;
import java.util.Locale;

/**
 * 反解地址
 */
public class SysAddress {
    public static YXGAddress address(Context context, YXGCoordinate coordinate) {
        YXGAddress result = null;
        try {
            Geocoder coder = new Geocoder(context, Locale.getDefault());
            // Blocking call that asks for at most two matches, although make reads only the first.
            List<Address> address = coder.getFromLocation(coordinate.latitude, coordinate.longitude, 2);
            result = make(address);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null or empty list gives null. Admin area maps to province, locality to city, sublocality
     * to district and thoroughfare to street.
     */
    private static YXGAddress make(List<Address> addressList) {
        YXGAddress addr = null;
        if (addressList != null && addressList.size() != 0) {
            Address address = addressList.get(0);
            addr = new YXGAddress();
            addr.countryName = address.getCountryName();
            addr.countryCode = address.getCountryCode();
            addr.provinceName = address.getAdminArea();
            addr.cityName = address.getLocality();
            addr.districtName = address.getSubLocality();
            addr.streetName = address.getThoroughfare();
            addr.featureName = address.getFeatureName();
        }
        return addr;
    }
}
