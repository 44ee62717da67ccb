/*
 * Screen for choosing a nearby place, started for a result with request code 24, optionally
 * carrying the previously chosen YXGPoi under KEY_POI_ITEM. onCreate passes that POI as arguments
 * to a PoiNearbyListFragment, which fills the container. A search click adds a
 * PoiSearchResultFragment on top of it; submitted queries go to that fragment, and a tapped search
 * result is handed back to the list fragment. The done button calls the list fragment's
 * onSelectDone. Cancel and back finish the screen with RESULT_CANCELED.
 */
package im.yixin.location.poi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.timeline.R;

import im.yixin.geo.model.YXGPoi;

/**
 * 获取周边详细位置
 */
public class NearbyPoiActivity extends BMActivity {
    /**
     * The same key names the intent extra, the fragment argument read by PoiFragment and the
     * result extra written by onSelectDone.
     */
    public static final String KEY_POI_ITEM = "key_poi_item";

    /**
     * @param poiItem
     *         上次选中的item，可以为null表示首次选择
     */
    public static void startActivityForResult(Activity activity, YXGPoi poiItem) {
        Intent intent = new Intent(activity, NearbyPoiActivity.class);

        if (null != poiItem) {
            // The extra is only added for a non-null POI, so the screen reads null for a
            // first-time selection.
            intent.putExtra(KEY_POI_ITEM, poiItem);
        }

        // The caller's onActivityResult has to check request code 24 to recognise this result.
        activity.startActivityForResult(intent, 24);
    }

    /**
     * @param fragment
     *         用于返回结果
     * @param poiItem
     *         上次选中的item
     *         可以为null表示首次选择
     */
    public static void startActivityForResult(Context context, Fragment fragment, YXGPoi poiItem) {
        Intent intent = new Intent(context, NearbyPoiActivity.class);

        if (null != poiItem) {
            intent.putExtra(KEY_POI_ITEM, poiItem);
        }

        // Started through the fragment, so the result goes to that fragment's onActivityResult
        // rather than the activity's.
        fragment.startActivityForResult(intent, 24);
    }

    private SearchView searchView;
    private PoiSearchResultFragment searchResultFragment;
    private PoiNearbyListFragment poiNearbyListFragment;
    //上次选中的数据
    private YXGPoi lastSelectedPoiItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_poi_list);

        //获取上次选中的item
        lastSelectedPoiItem = (YXGPoi) getIntent().getSerializableExtra(KEY_POI_ITEM);

        poiNearbyListFragment = new PoiNearbyListFragment();
        //fragment使用参数
        Bundle arguments = new Bundle();
        if (null != lastSelectedPoiItem) {
            arguments.putSerializable(KEY_POI_ITEM, lastSelectedPoiItem);
        }

        poiNearbyListFragment.setArguments(arguments);

        // Added without a back-stack entry, so it stays under the search fragment, and back does
        // not pop it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, poiNearbyListFragment)
                .commit();

        // Wired once from the layout here; onCreateOptionsMenu may later replace the field with
        // the menu's action view and wire that one too.
        searchView = (SearchView) findViewById(R.id.search);
        setSearchView();

        findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.done_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poiNearbyListFragment.onSelectDone();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nearby_poi_list, menu);

        // Replaces the field, so later calls such as clearFocus act on this view rather than the
        // one from the layout.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_left));
        setSearchView();
        return true;
    }

    private void setSearchView() {
        searchView.setQueryHint(getString(R.string.nearby_poi_search_hint));
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToSearchFragment();
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                removeSearchFragment();
                // Returning false lets SearchView also run its own close handling.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // searchResultFragment is only assigned in switchToSearchFragment. Returning true
                // marks the submit as handled.
                searchResultFragment.doSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Searches run only on submit; returning false leaves typing to SearchView's
                // default handling.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private void switchToSearchFragment() {
        // Created on the first search click and reused afterwards, keeping its listener.
        if (searchResultFragment == null) {
            searchResultFragment = new PoiSearchResultFragment();
            searchResultFragment.setItemListener(new PoiItemAdapter.PoiItemAdapterListener() {
                @Override
                public void onPoiItemClicked(YXGPoi poi, int position) {
                    // The chosen result is handed to the list fragment, then focus leaves the
                    // search field, and a CommonSearchView also has its text cleared.
                    poiNearbyListFragment.onSearchResultSelected(poi, position);
                    searchView.clearFocus();
                    if (searchView instanceof CommonSearchView) {
                        ((CommonSearchView) searchView).clearText();
                    }
                }

                @Override
                public YXGPoi getSelectedItem() {
                    // Uses the list fragment's selection, so both lists report the same selected
                    // POI.
                    return poiNearbyListFragment.getSelectedItem();
                }
            });
        }
        // Repeated search clicks would otherwise add the same fragment again.
        if (!searchResultFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, searchResultFragment, "search")
                    .addToBackStack("search")
                    .commit();
        }
    }

    private void removeSearchFragment() {
        // Shows the nearby list again, then drops the search fragment with a plain remove instead
        // of popping its back-stack entry.
        poiNearbyListFragment.recyclerView.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .remove(searchResultFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // The superclass call pops the search fragment if it is on the back stack, yet finish()
        // below runs either way, so back always ends the screen.
        poiNearbyListFragment.recyclerView.setVisibility(View.GONE);
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }
}
