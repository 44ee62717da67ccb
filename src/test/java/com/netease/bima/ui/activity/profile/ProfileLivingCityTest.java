/*
 * Opens Amy's own profile details and scrolls the list to its end until the living-now row shows,
 * then opens the place picker and confirms its starting choice. ApiState must then hold exactly
 * one entry under "cities", whose city is province, city and district joined with "·". The same
 * text must also appear on the profile screen.
 */
package com.netease.bima.ui.activity.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.bima.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;

/** The own profile's living city: a place (province, city, district) picked, saved and shown joined with "·". */
@RunWith(RobolectricTestRunner.class)
public class ProfileLivingCityTest {

    /**
     * Runs once, before the class's test.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void pickMyLivingCity() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        View screen = root(ProfileFieldsTest.openMyDetails(phone).get());
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        waitUntil(() -> {
            layOut(screen);
            // Each pass lays out and then scrolls to the last position, so the rows scrolled into
            // view are rendered by the next pass's layout.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return findText(screen, string(R.string.living_now)) != null;
        });
        tapText(screen, string(R.string.living_now));
        // the picker opens on the first province, its first city and that city's first district
        choose("确定");
        // The wheels are never turned, so the expected value is the picker's first province, its
        // first city and that city's first district.
        waitUntil(() -> {
            Map<?, ?> cities = (Map<?, ?>) ApiState.get().user(amy.accid).data.get("cities");
            // size() == 1 requires that the pick saved exactly one entry; that entry is read
            // through the values' iterator.
            return cities != null && cities.size() == 1
                    && ((JsonObject) cities.values().iterator().next()).get("city").getAsString().equals("北京市·北京市·东城区");
        });
        // After saving, the profile screen must show the same joined place.
        waitUntil(() -> {
            layOut(screen);
            return findText(screen, "北京市·北京市·东城区") != null;
        });
    }
}
