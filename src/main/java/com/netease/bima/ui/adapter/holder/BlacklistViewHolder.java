/*
 * Shows one blocked contact, with its avatar and name, and a remove control. Binding stores the
 * ContactRecord, and onRemove later asks BlacklistViewModel to remove that record's id, but only
 * when the network is available; otherwise it shows a network notice. The removal result is
 * observed on the given lifecycle owner.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.ContactRecord;
import com.netease.bima.core.viewmodel.BlacklistViewModel;
import com.netease.bima.ui.helper.NetworkToastHelper;

import im.yixin.media.BMImageLoader;
import im.yixin.util.NetworkUtil;

public class BlacklistViewHolder extends BaseViewHolder2 {

    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.l1) public TextView tvLine1;

    /**
     * Record from the last bind; onRemove does nothing while it is null.
     */
    private ContactRecord info;
    private final LifecycleOwner lifecycleOwner;
    private final BlacklistViewModel blacklistViewModel;

    public BlacklistViewHolder(ViewGroup container, LifecycleOwner lifecycleOwner, BlacklistViewModel blacklistViewModel) {
        super(container, R.layout.item_blacklist);
        this.lifecycleOwner = lifecycleOwner;
        this.blacklistViewModel = blacklistViewModel;
    }

    @Override
    protected void onBindViewHolder(Object o) {
        bindInfo((ContactRecord) o);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Requires a non-null record, since its avatar and name are read directly without a check.
     */
    protected void bindInfo(ContactRecord info) {
        this.info = info;
        BMImageLoader.displayAvatar40(avatar, info.getAvatar());
        tvLine1.setText(info.getName());
    }

    @OnClick(R.id.remove)
    public void onRemove() {
        if (info != null) {
            // The network check comes before any request, so an offline tap only shows a notice
            // and sends nothing.
            if (!NetworkUtil.isNetAvailable(context)) {
                NetworkToastHelper.showNetworkUnavailable(context);
            } else {
                // Removal is keyed by the record id, and the Boolean result arrives through
                // LiveData observed while lifecycleOwner is alive.
                blacklistViewModel.removeFromBlacklist(info.getId()).observe(lifecycleOwner, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    private void handleResult(@Nullable Boolean result) {
                        if (result == null || !result) {
                            return;
                        }
                    }
                });
            }
        }
    }
}
