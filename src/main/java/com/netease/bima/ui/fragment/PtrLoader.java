/*
 * Holds a pull-to-refresh layout and its RecyclerView, filled by PtrLoader_ViewBinding from the
 * ids ptr and recycler_view.
 */
package com.netease.bima.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.github.nuptboyzhb.lib.SuperSwipeRefreshLayout;
import com.netease.bima.R;

public class PtrLoader {
    @BindView(R.id.ptr)
    public SuperSwipeRefreshLayout ptrView;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
}
