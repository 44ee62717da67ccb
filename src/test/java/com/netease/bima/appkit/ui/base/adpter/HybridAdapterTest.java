/*
 * Builds a HybridAdapter from a header, a main and a footer part, and shows it in a RecyclerView
 * under Robolectric. The tests check how each part's rows map to list positions, view types and
 * clicks. setUp gives the click listener only to the main part, merges the three parts, attaches
 * the adapter and runs one layout pass so that view holders exist. The tests read rows through
 * findViewHolderForAdapterPosition. After a part is hidden, they notify the adapter and lay out
 * again before reading any row.
 */
package com.netease.bima.appkit.ui.base.adpter;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HybridAdapterTest {

    /**
     * A part showing its strings, each row's view type 0.
     */
    static class TextPart extends HybridAdapter.AdapterPart<String> {
        /**
         * Arrays.asList makes a fixed-size list over the varargs array, so a part's row count
         * never changes after it is built.
         */
        final List<String> items;

        /**
         * The header and footer pass a null listener, and only the main part gets the recording
         * listener.
         */
        TextPart(ItemClickListener2 listener, String... items) {
            super(listener);
            this.items = Arrays.asList(items);
        }

        @Override
        public BaseViewHolder2<String> createViewHolder(ViewGroup parent, int viewType) {
            // Every holder wraps a bare TextView, so a row's text is its whole content and textAt
            // can read it back.
            return new BaseViewHolder2<String>(new TextView(parent.getContext())) {
                @Override
                public void findViews() {
                }

                @Override
                protected void onBindViewHolder(String data) {
                    ((TextView) itemView).setText(data);
                }
            };
        }

        @Override
        public int getItemViewType(int position) {
            // Every part answers 0, so any difference between list view types comes from the
            // adapter's own mapping.
            return 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public void bindViewHolder(BaseViewHolder2 holder, int position) {
            // The position here is local to the part, not the list position, and getItem indexes
            // this part's own list with it.
            holder.bind(getItem(position));
        }
    }

    /**
     * Index 0 holds the clicked position as a string and index 1 holds the item; both stay null
     * until a click.
     */
    private final String[] clicked = new String[2];
    private TextPart header;
    private TextPart main;
    private TextPart footer;
    private HybridAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The anonymous ItemClickListener is assigned to an ItemClickListener2 variable, which
        // compiles only because it is a subtype.
        ItemClickListener2<String> listener = new ItemClickListener<String>() {
            @Override
            public void onClick(View view, int position, String data) {
                clicked[0] = String.valueOf(position);
                clicked[1] = data;
            }
        };
        header = new TextPart(null, "header");
        main = new TextPart(listener, "a", "b", "c");
        footer = new TextPart(null, "footer");
        // The main part comes first and the headers and footers go in arrays, and the tests expect
        // the order header, main, footer: positions 0, then 1 to 3, then 4.
        adapter = new HybridAdapter(HybridAdapter.merge(main, new HybridAdapter.AdapterPart[]{header},
                new HybridAdapter.AdapterPart[]{footer}));
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        layOut();
    }

    /**
     * A measure and layout pass is what creates and binds the holders, so rowAt would find no
     * holder without it.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    private View rowAt(int position) {
        // This throws a NullPointerException when the position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String textAt(int position) {
        return ((TextView) rowAt(position)).getText().toString();
    }

    @Test
    public void partsFollowEachOtherAndHiddenOnesShowNoRows() {
        // One header row, three main rows and one footer row make five.
        assertEquals(5, adapter.getItemCount());
        assertEquals("header", textAt(0));
        // Position 2 is the main part's second item, "b".
        assertEquals("b", textAt(2));
        assertEquals("footer", textAt(4));
        // The same type of two parts is two view types of the list.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));

        // Once the header is hidden, its row drops out, so the count becomes 4, "a" moves to
        // position 0 and the footer to position 3.
        header.setVisible(false);
        // Notifying first and then laying out makes the list rebind the rows at their new
        // positions.
        adapter.notifyDataSetChanged();
        layOut();
        assertEquals(4, adapter.getItemCount());
        assertEquals("a", textAt(0));
        assertEquals("footer", textAt(3));
    }

    @Test
    public void aClickGivesThePositionAndItemInThePart() {
        // List position 3 is the third row of the main part.
        rowAt(3).performClick();
        // The header's single row comes before the main part, so list position 3 minus 1 gives
        // local position 2, which holds item "c".
        assertEquals("2", clicked[0]);
        assertEquals("c", clicked[1]);
    }
}
