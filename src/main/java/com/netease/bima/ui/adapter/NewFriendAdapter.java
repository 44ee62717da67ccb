/*
 * Shows ApplyItem rows in a list that starts empty and sends clicks to the listener it is given.
 * Every row has the same view type, and each holder is a NewFriendViewHolder built with the
 * lifecycle owner and view model passed to the constructor.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.ui.adapter.holder.NewFriendViewHolder;
import com.netease.bima.ui.search.ApplyItem;

import java.util.ArrayList;

public class NewFriendAdapter extends ListAdapter<ApplyItem> {

    public NewFriendAdapter(final LifecycleOwner owner, final FriendBizViewModel viewModel, ItemClickListener2 itemClickListener) {
        super(new ArrayList<ApplyItem>(), itemClickListener);
        setDelegate(new AdapterDelegate2() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new NewFriendViewHolder(parent, owner, viewModel);
            }

            @Override
            public int getItemViewType(Object obj, int index) {
                return 0;
            }
        });
    }
}
