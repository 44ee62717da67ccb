/*
 * Checks where YXLocationManager gets a location and an address when AMap succeeds or fails. Each
 * test builds a manager that appends every location it publishes to one list. It then feeds AMap
 * answers straight into AMapLocate's listener call and waits until the list reaches the expected
 * size. setUp turns every system provider off and gives every Geocoder one fixed address. Each
 * case therefore switches on only the source it needs.
 */
package im.yixin.geo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.netease.bima.appkit.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import im.yixin.geo.locate.AMapLocate;
import im.yixin.geo.model.YXGLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the current position and its address come from: AMap's fix first, its address or else the
 * system geocoder's; when AMap fails, the system's location provider; with neither, an empty
 * (invalid) location, so the caller is always answered. The AMap client reports through
 * AMapLocate's listener call, as it does on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GeocoderStandIn.class)
public class LocateFallbackTest {

    /**
     * Every location published by any manager in the test, in order. Several managers share it, so
     * each step reads the entry at the count of answers published before it.
     */
    private final List<YXGLocation> published = new ArrayList<>();
    /**
     * Kept so tests can switch providers on and simulate fixes through its shadow.
     */
    private LocationManager system;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With every provider off, a failed AMap answer finds no system fix, which is the
        // empty-location case.
        for (String provider : system.getAllProviders()) {
            shadowOf(system).setProviderEnabled(provider, false);
        }
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("海淀区");
        address.setThoroughfare("中关村大街");
        // Read on every Geocoder through GeocoderStandIn, so the app's own Geocoder instances
        // answer with this address too. It is set before any manager exists.
        GeocoderStandIn.addresses = Collections.singletonList(address);
    }

    private YXLocationManager locate() {
        // Each call makes a new manager whose callback appends to published. It is activated
        // before the test hands it an AMap answer.
        YXLocationManager manager = new YXLocationManager(RuntimeEnvironment.getApplication(), true, published::add);
        manager.activate();
        return manager;
    }

    private static void amapAnswers(YXLocationManager manager, AMapLocation answer) {
        // Reads the private field named "amap" by reflection, so renaming that field breaks these
        // tests. The answer is then delivered as the AMap client would deliver it.
        AMapLocate amap = ReflectionHelpers.getField(manager, "amap");
        amap.onLocationChanged(answer);
    }

    private static AMapLocation amapFix(String address) {
        // Error code 0 with a location type and coordinates is treated here as a fix. With a null
        // address, neither address nor city is set, which sends the manager to the geocoder.
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setLocationType(5);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        if (address != null) {
            fix.setAddress(address);
            fix.setCity("北京市");
        }
        return fix;
    }

    private static AMapLocation amapFailure() {
        AMapLocation failure = new AMapLocation("lbs");
        // Only the nonzero error code is set; the answer carries no coordinates.
        failure.setErrorCode(12);
        return failure;
    }

    @Test
    public void amapFixKeepsItsAddressOrGetsTheGeocoders() {
        // AMap's own address is published unchanged in addrStr.
        amapAnswers(locate(), amapFix("北京市海淀区苏州街"));
        TestApp.waitUntil(() -> published.size() == 1);
        assertEquals("北京市海淀区苏州街", published.get(0).getAddress().addrStr);

        // With no address in the fix, the address comes from the geocoder. districtName is the
        // sub-locality and streetName the thoroughfare. The full address joins admin area,
        // locality, sub-locality and thoroughfare: "北京市"+"北京市"+"海淀区"+"中关村大街".
        amapAnswers(locate(), amapFix(null));
        TestApp.waitUntil(() -> published.size() == 2);
        assertTrue(published.get(1).isValid());
        assertEquals("海淀区", published.get(1).getAddress().districtName);
        assertEquals("中关村大街", published.get(1).getAddress().streetName);
        assertEquals("北京市北京市海淀区中关村大街", published.get(1).getAddress().getFullAddr());
    }

    @Test
    public void amapFailureFallsBackToTheSystemThenToAnEmptyLocation() {
        // no provider on: the caller still gets an answer, an invalid one
        amapAnswers(locate(), amapFailure());
        TestApp.waitUntil(() -> published.size() == 1);
        // The caller is still answered, but isValid is false.
        assertFalse(published.get(0).isValid());

        // the system's provider answers, the geocoder names the place
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is on before this manager starts, so after AMap fails it can take
        // the system fix simulated below.
        amapAnswers(locate(), amapFailure());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(system).simulateLocation(fix);
        TestApp.waitUntil(() -> published.size() == 2);
        // The coordinates come from the system fix. The district is still 海淀区 because the geocoder
        // answers the same address for any position.
        assertEquals(31.23, published.get(1).getCoordinate().latitude, 1e-9);
        assertEquals("海淀区", published.get(1).getAddress().districtName);

        // a fix that comes while the screen closes is dropped
        YXLocationManager closing = locate();
        amapAnswers(closing, amapFix("北京市海淀区苏州街"));
        // inactivate right after the fix arrives; the published count must stay at 2.
        closing.inactivate();
        TestApp.waitUntil(() -> true);
        assertEquals(2, published.size());
    }
}
