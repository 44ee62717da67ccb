/*
 * Shows a followed entry through the nested FollowInfoPresenter, with a pick mark drawn in the
 * picked ImageView. findViews builds the presenter and then binds picked, and it must run before
 * either binding method. bindPickItem adds the query and the pick state, while plain
 * onBindViewHolder only refreshes the presenter and leaves the mark as it was.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.ItemBase;
import com.netease.bima.core.viewmodel.FollowingInfoViewModel;

import im.yixin.text.TextQuery;

/**
 * Presenting following info with a pick mark.
 *
 */
public final class FollowingInfoPickViewHolder extends BaseViewHolder2 {

    @BindView(R.id.picked)
    public ImageView picked;

    private final LifecycleOwner lifecycleOwner;

    private final FollowingInfoViewModel viewModel;

    private FollowInfoPresenter presenter;

    public FollowingInfoPickViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                          FollowingInfoViewModel viewModel) {
        super(parent, R.layout.item_follow_info_pick);
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    /**
     * Create nested presenter after parent view created.
     */
    @Override
    public void findViews() {
        presenter = new FollowInfoPresenter(context);
        // Scopes the presenter to the follow_info_pres subtree of this row.
        presenter.bindViews(itemView.findViewById(R.id.follow_info_pres));

        // Binding afterwards makes no difference here, because picked is not used until a bind
        // method runs.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(Object item) {
        // The cast expects an ItemBase from the adapter.
        bindItem((ItemBase) item);
    }

    protected void bindItem(ItemBase item) {
        // Leaves the picked image untouched, so a recycled row keeps the previous item's mark
        // until bindPickItem is called.
        presenter.bindInfo(item);
    }

    public final void bindPickItem(ItemBase item, TextQuery query, boolean pickable, boolean picked) {
        presenter.bindInfo(item, query);
        // Unpickable always shows the not-checkable icon whatever picked says; pickable with
        // picked true shows checked, and pickable with false shows not-checked.
        this.picked.setImageResource(pickable ? (picked ? R.drawable.icon_global_checked
                : R.drawable.icon_pick_not_checked) : R.drawable.icon_pick_not_checkable);
    }
}
