/*
 * Checks that LoadMoreController loads a page when scrolling reaches the last of 30 rows, and
 * never once the end is marked reached. The list is 1000 px tall and each row is 100 px, so ten
 * rows show at a time and scrolling stops at 2000 px. The controller is bound to a resumed
 * lifecycle and to a PermissionLiveData whose state getter counts each load. Every scroll idles
 * the main looper for 600 ms so that delayed work posted by the scroll runs before the count is
 * read.
 */
package com.netease.bima.appkit.ui.widget;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.PermissionLiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreControllerTest {

    private RecyclerView list;
    private LoadMoreController controller;
    /**
     * This goes up by one on each call to getStateLiveData, and the tests treat each call as one
     * page load.
     */
    private int loads;

    @Before
    public void setUp() {
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // A 100 px row in a 1000 px list shows ten rows, and 30 rows make 3000 px of
                // content.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        controller = new LoadMoreController(list);
        // The one-element array lets the owner return a registry that can only be built after the
        // owner exists, because LifecycleRegistry takes the owner in its constructor.
        final LifecycleRegistry[] registry = new LifecycleRegistry[1];
        LifecycleOwner owner = new LifecycleOwner() {
            @Override
            public Lifecycle getLifecycle() {
                return registry[0];
            }
        };
        registry[0] = new LifecycleRegistry(owner);
        // In the RESUMED state, LiveData observed with this owner counts as active and receives
        // its values.
        registry[0].markState(Lifecycle.State.RESUMED);
        controller.bind(owner, new PermissionLiveData() {
            @Override
            public LiveData getStateLiveData() {
                // Each observation is one load of the next page.
                loads++;
                MutableLiveData<Object> state = new MutableLiveData<>();
                // The value is set before the LiveData is returned, so an observer gets "loaded"
                // as soon as it observes.
                state.setValue("loaded");
                return state;
            }

            @Override
            public LiveData getResultLiveData() {
                return null;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
    }

    private void scrollBy(int dy) {
        list.scrollBy(0, dy);
        // idleFor moves the paused main looper's clock forward and runs any callbacks that fall
        // due within the 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void reachingTheLastRowLoadsTheNextPageOnce() {
        // At 500 px, rows 5 to 14 show and row 29 is not reached, so nothing loads.
        scrollBy(500);
        assertEquals(0, loads);
        // 2500 px in total is clamped to the 2000 px maximum, which brings row 29 into view, so
        // one load happens.
        scrollBy(2000);
        assertEquals(1, loads);
        // Still at the end: the next scroll to the end loads again, once.
        scrollBy(-100);
        scrollBy(100);
        assertEquals(2, loads);
    }

    @Test
    public void nothingLoadsOnceAllIsLoaded() {
        // The end is marked before scrolling, so reaching row 29 at the clamped 2000 px triggers
        // no load.
        controller.setEndReached(true);
        scrollBy(2500);
        assertEquals(0, loads);
    }
}
