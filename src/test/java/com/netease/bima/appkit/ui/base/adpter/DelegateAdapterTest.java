/*
 * Checks that a delegate adapter keeps each row's view type and data, shifts later rows on an
 * insert by position, and binds holders made by its delegate so that each holder reports the
 * adapter.
 */
package com.netease.bima.appkit.ui.base.adpter;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelegateAdapterTest {

    @Test
    public void rowsKeepTheirTypesAndTheHolderOfATypeIsBoundWithTheRowsData() {
        DelegateAdapter adapter = new DelegateAdapter();
        adapter.setDelegate(new AdapterDelegate() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder<Object>(new TextView(parent.getContext())) {
                    @Override
                    public void findViews() {
                    }

                    @Override
                    protected void onBindViewHolder(Object data) {
                        ((TextView) itemView).setText(viewType + ":" + data);
                    }
                };
            }
        });
        adapter.add(5, "a");
        adapter.add(7, "b");
        // The third argument is the position, so the types become 5, 6, 7 and "b" moves from index
        // 1 to 2.
        adapter.add(6, "inserted", 1);

        assertEquals(3, adapter.getItemCount());
        assertEquals(6, adapter.getItemViewType(1));
        // Type 7 is found at 2 after the shift; a type that no row has gives -1.
        assertEquals(2, adapter.indexOfType(7));
        assertEquals(-1, adapter.indexOfType(9));
        assertEquals("inserted", adapter.getData(1).getData());

        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Row 2 has type 7, so binding it below gives "7:b".
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        assertEquals("7:b", ((TextView) holder.itemView).getText().toString());
        assertSame(adapter, holder.getAdapter());
    }
}
