/*
 * Shows a contact through the nested FriendInfoPresenter, with a pick mark drawn in the picked
 * ImageView. findViews creates and scopes the presenter and then binds picked. bindPickItem draws
 * the query highlight and chooses one of three icons, while the plain bind path updates only the
 * name and avatar.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.UserInfoViewModel;

import im.yixin.text.TextQuery;

/**
 * Holder to show friend info with a pick mark.
 *
 */
public final class FriendInfoPickViewHolder extends BaseViewHolder2 {

    @BindView(R.id.picked)
    public ImageView picked;

    private final LifecycleOwner lifecycleOwner;

    private final UserInfoViewModel viewModel;

    private FriendInfoPresenter presenter;

    public FriendInfoPickViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                          UserInfoViewModel viewModel) {
        super(parent, R.layout.item_user_info_pick);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    /**
     * Create nested presenter after parent view created.
     */
    @Override
    public void findViews() {
        presenter = new FriendInfoPresenter(context);
        // Binds the presenter to the user_info_pres subtree, where its avatar and line views live.
        presenter.bindView(itemView.findViewById(R.id.user_info_pres));

        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(Object item) {
        // The cast expects a ContactItem.
        bindItem((ContactItem) item);
    }

    protected void bindItem(ContactItem item) {
        // Uses no query, so the name is shown plain and the pick icon keeps whatever it had
        // before.
        presenter.bindItem(item);
    }

    public final void bindPickItem(ContactItem item, TextQuery query, boolean pickable, boolean picked) {
        presenter.bindItemWithQuery(item, query);
        // pickable false always gives the not-checkable icon; otherwise picked true gives checked
        // and picked false gives not-checked.
        this.picked.setImageResource(pickable ? (picked ? R.drawable.icon_global_checked
                : R.drawable.icon_pick_not_checked) : R.drawable.icon_pick_not_checkable);
    }
}
