package im.yixin.location.poi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.timeline.ui.activity.PostFeedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyPoiJobTest {

    @Test
    public void pickAPlace() throws Exception {
        TestApp.signUp("13811110071");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("海淀区");
        address.setThoroughfare("中关村大街");
        shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(address));

        // AMap's location client runs its own service in the app's process: bind it as the system would
        Intent amapIntent = new Intent(app, com.amap.api.location.APSService.class);
        com.amap.api.location.APSService amap = Robolectric.buildService(com.amap.api.location.APSService.class, amapIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.amap.api.location.APSService.class), amap.onBind(amapIntent));
        Intent post = new Intent(app, PostFeedActivity.class).putExtra("type", 1);
        PostFeedActivity feed = Robolectric.buildActivity(PostFeedActivity.class, post).setup().get();
        TestApp.waitUntil(() -> feed.findViewById(com.netease.bima.timeline.R.id.accessory_location) != null);
        feed.findViewById(com.netease.bima.timeline.R.id.accessory_location).performClick();
        Intent next = shadowOf(feed).getNextStartedActivityForResult().intent;
        System.out.println("NEXT " + next);
        NearbyPoiActivity screen = Robolectric.buildActivity(NearbyPoiActivity.class, next).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.98);
        fix.setLongitude(116.31);
        fix.setTime(System.currentTimeMillis());
        for (int i = 0; i < 40; i++) {
            shadowOf(lm).simulateLocation(fix);
            TestApp.waitUntil(() -> true);
            Thread.sleep(200);
        }
        RecyclerView list = screen.findViewById(com.netease.bima.timeline.R.id.poi_list);
        System.out.println("ROWS " + list.getAdapter().getItemCount());
    }
}
