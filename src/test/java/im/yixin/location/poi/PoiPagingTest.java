/*
 * Places a PoiNearbyListFragment, with poi(3) as the place chosen before, in a bare
 * FragmentActivity. The test then calls its page and selection callbacks directly. It checks
 * poiItemList, the adapter's item count and the result set on the host activity.
 */
package im.yixin.location.poi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import im.yixin.geo.model.YXGPoi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the nearby list pages: the first page leads with its city, the place chosen before stays on
 * top and is never listed twice, later pages append, a place picked in the search results moves to
 * the top, and "done" hands the choice back.
 */
@RunWith(RobolectricTestRunner.class)

public class PoiPagingTest {

    /**
     * Fields follow n, with latitude 30.2 + n/1000 (poi(21) is at 30.221). The assertEquals and
     * frequency checks compare separately built instances, so they depend on YXGPoi's equals.
     */
    private static YXGPoi poi(int n) {
        return new YXGPoi("p" + n, "地点" + n, "中国", "浙江省", "杭州市", n + "号", 30.2 + n / 1000.0, 120.1, true);
    }

    /**
     * Both ends are inclusive: page(1, 20) holds 20 places.
     */
    private static List<YXGPoi> page(int from, int to) {
        List<YXGPoi> page = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            page.add(poi(n));
        }
        return page;
    }

    @Test
    public void pagesMergeAroundTheChosenPlace() {
        PoiNearbyListFragment list = new PoiNearbyListFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(NearbyPoiActivity.KEY_POI_ITEM, poi(3));
        list.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's views and adapter exist before the callbacks below run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        // Trace: 20 places, less the duplicate poi(3), leaves 19. Adding the chosen place on top
        // and the city row gives 21. The adapter's 22 adds the notice row.
        list.onRefreshSucceed(page(1, 20));
        assertEquals(poi(3), list.poiItemList.get(0));
        assertEquals("杭州市", list.poiItemList.get(1).title);
        assertEquals(poi(1), list.poiItemList.get(2));
        assertEquals(21, list.poiItemList.size());
        assertEquals(1, Collections.frequency(list.poiItemList, poi(3)));
        // the notice row, then the places
        assertEquals(22, list.adapter.getItemCount());

        // poi(3) is dropped again, so 21 + 2 = 23, and poi(22) lands last at index 22. The adapter
        // shows 24.
        list.onLoadMoreSucceed(new ArrayList<>(Arrays.asList(poi(3), poi(21), poi(22))));
        assertEquals(23, list.poiItemList.size());
        assertEquals(poi(22), list.poiItemList.get(22));
        assertEquals(1, Collections.frequency(list.poiItemList, poi(3)));
        assertEquals(24, list.adapter.getItemCount());

        // The picked result moves to index 0 and keeps a single copy.
        list.onSearchResultSelected(poi(21), PoiItemAdapter.ViewType.normal);
        assertEquals(poi(21), list.poiItemList.get(0));
        assertEquals(1, Collections.frequency(list.poiItemList, poi(21)));

        // Done sets RESULT_OK with the top place under KEY_POI_ITEM.
        list.onSelectDone();
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(poi(21), shadowOf(host).getResultIntent().getSerializableExtra(NearbyPoiActivity.KEY_POI_ITEM));
    }
}
