/*
 * Shows a ContactItem through a FriendInfoPresenter that findViews attaches to the user_info_pres
 * view. Plain binds go through bindItem to the presenter's bindItem. bindWithQuery passes both the
 * item and the query to the presenter's bindItemWithQuery.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.UserInfoViewModel;

import im.yixin.text.TextQuery;

public final class UserInfoViewHolder extends BaseViewHolder2 {
    private final LifecycleOwner owner;
    private final UserInfoViewModel viewModel;

    private FriendInfoPresenter presenter;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((ContactItem) data);
    }


    public UserInfoViewHolder(ViewGroup parent, final LifecycleOwner owner,
                              final UserInfoViewModel viewModel) {
        super(parent, R.layout.item_user_info);

        this.owner = owner;
        this.viewModel = viewModel;
    }

    @Override
    public void findViews() {
        presenter = new FriendInfoPresenter(context);
        presenter.bindView(itemView.findViewById(R.id.user_info_pres));
    }

    protected void bindItem(ContactItem item) {
        presenter.bindItem(item);
    }

    /**
     * onBindViewHolder always binds without a query, so callers with a search query must call this
     * method.
     */
    public final void bindWithQuery(ContactItem item, TextQuery query) {
        presenter.bindItemWithQuery(item, query);
    }


}
