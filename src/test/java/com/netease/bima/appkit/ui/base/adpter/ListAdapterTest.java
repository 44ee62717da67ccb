/*
 * Drives a ListAdapter of strings through a delegate that picks view types and creates TextView
 * holders, and through a listener that records clicks and long clicks. The delegate's data-change
 * callback writes to the same event log, so one string records the order of all callbacks. setUp
 * passes a mutable copy of the items, installs the delegate, attaches the adapter to a
 * RecyclerView and lays it out so that holders exist for every row.
 */
package com.netease.bima.appkit.ui.base.adpter;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAdapterTest {

    /**
     * This holder's item view is a bare TextView that shows its string on bind, and findViews has
     * nothing to look up.
     */
    static class TextHolder extends BaseViewHolder<String> {
        TextHolder(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }

        @Override
        public void findViews() {
        }

        @Override
        protected void onBindViewHolder(String data) {
            ((TextView) itemView).setText(data);
        }
    }

    /**
     * Each callback appends a tagged entry ending in ';', so one assertion can check both the
     * content and the order of the calls.
     */
    private final StringBuilder events = new StringBuilder();
    private ListAdapter<String> adapter;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The items are copied into an ArrayList, which accepts add and remove, unlike the
        // fixed-size list that Arrays.asList returns.
        adapter = new ListAdapter<>(new ArrayList<>(Arrays.asList("a", "bb", "c")), new ItemClickListener2<String>() {
            @Override
            public void onClick(View view, int position, String data) {
                events.append("click ").append(position).append(data).append(';');
            }

            @Override
            public boolean onLongClick(View view, int position, String data) {
                events.append("long ").append(position).append(data).append(';');
                // Returning true reports the long click as consumed, and the test checks that
                // performLongClick returns true.
                return true;
            }
        });
        adapter.setDelegate(new AdapterDelegate2<String, TextHolder>() {
            @Override
            public int getItemViewType(String data, int position) {
                // Long items are a type of their own.
                return data.length() > 1 ? 1 : 0;
            }

            @Override
            public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TextHolder(parent);
            }

            @Override
            public void onDataSetChanged() {
                events.append("changed;");
            }
        });
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        layOut();
    }

    /**
     * The list is measured exactly at 1000 by 2000 and laid out, so rows get holders that rowAt
     * can find.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    private View rowAt(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDelegatePicksTypesAndRowsShowTheirItems() {
        // "a" has length 1, so its type is 0; "bb" has length 2, so its type is 1.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals("bb", ((TextView) rowAt(1)).getText().toString());
    }

    @Test
    public void clicksAndLongClicksGiveTheRowsItem() {
        // Position 2 holds "c", which gives "click 2c;", and the long click on position 1 then
        // gives "long 1bb;".
        rowAt(2).performClick();
        assertTrue(rowAt(1).performLongClick());
        assertEquals("click 2c;long 1bb;", events.toString());
    }

    @Test
    public void theDelegateHearsOfEachFullChange() {
        // The update leaves [x] and the append gives [x, y, z], so the delegate should hear two
        // changes and the last item should be "z".
        adapter.updateDataAndNotify(new ArrayList<>(Arrays.asList("x")));
        adapter.appendDataAndNotify(Arrays.asList("y", "z"));
        assertEquals("changed;changed;", events.toString());
        assertEquals("z", adapter.getLastData());
        // Removing index 0 drops "x" and leaves [y, z] in dataList.
        adapter.removeItem(0);
        assertEquals(Arrays.asList("y", "z"), adapter.dataList);
    }
}
