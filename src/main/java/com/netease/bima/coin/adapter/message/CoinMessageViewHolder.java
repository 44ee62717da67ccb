/*
 * Renders one notification row and acts as its own LifecycleOwner. Each bind creates a fresh
 * LifecycleRegistry marked RESUMED, and recycling marks the current one DESTROYED. The icon is
 * chosen from the notification type. A tap clears the enabled flag and badge, writes the entity
 * through the DAO, and opens its url when one is present. getItemView exposes the foreground view
 * rather than the whole row for HasItemView users.
 */
package com.netease.bima.coin.adapter.message;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.helper.HasItemView;
import com.netease.bima.coin.R;
import com.netease.bima.coin.viewmodel.CoinViewModel;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.viewmodel.DefaultViewModel;

import im.yixin.util.TimeUtil;

public class CoinMessageViewHolder extends BaseViewHolder implements LifecycleOwner, RecyclerView.RecyclerListener, HasItemView {
    public View foregroundView;

    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView newIndicatorView;
    private TextView unreadCountView;
    private Context context;

    /**
     * Replaced on every bind and null before the first one, so getLifecycle and onViewRecycled
     * rely on a bind having happened.
     */
    LifecycleRegistry lifecycleRegistry;
    private final BMFragment fragment;
    private final DefaultViewModel viewModel;
    private final CoinViewModel coinViewModel;


    public CoinMessageViewHolder(ViewGroup parent, BMFragment fragment) {
        super(parent, R.layout.item_coin_message);
        context = parent.getContext();
        this.fragment = fragment;
        this.viewModel = fragment.getDefaultViewModel();
        this.coinViewModel = fragment.getViewModel(CoinViewModel.class);
    }

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((ListItem) data);
    }

    @Override
    public void findViews() {
        foregroundView = itemView.findViewById(R.id.viewForeground);

        avatarView = (ImageView) itemView.findViewById(R.id.user_head);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
        contentView = (TextView) itemView.findViewById(R.id.content);
        timeView = (TextView) itemView.findViewById(R.id.time);
        newIndicatorView = (TextView) itemView.findViewById(R.id.new_indicator);
        unreadCountView = (TextView) itemView.findViewById(R.id.unread_count);
    }

    protected void bindItem(ListItem item) {
        lifecycleRegistry = new LifecycleRegistry(this);
        // RESUMED is set at once, so observers registered with this holder during binding become
        // active straight away.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);

        final CoinNotify coinNotify = (CoinNotify) item.getData();

        nameView.setText(coinNotify.getTitle());
        contentView.setText(coinNotify.getContent());

        // EARNED, EXTRA_EARNED and REWARD_EARNED share the earned icon, and unknown types fall
        // back to the collect icon.
        if (coinNotify.getType() == CoinMessageType.BONUS) {
            avatarView.setImageResource(R.drawable.coin_message_bonus);

        } else if (coinNotify.getType() == CoinMessageType.EARNED) {
            avatarView.setImageResource(R.drawable.coin_message_earned);
        } else if (coinNotify.getType() == CoinMessageType.EXTRA_EARNED) {
            avatarView.setImageResource(R.drawable.coin_message_earned);
        } else if (coinNotify.getType() == CoinMessageType.COMPLETE) {
            avatarView.setImageResource(R.drawable.coin_message_complete);
        } else if (coinNotify.getType() == CoinMessageType.REWARD_EARNED) {
            avatarView.setImageResource(R.drawable.coin_message_earned);
        } else if (coinNotify.getType() == CoinMessageType.REFUND) {
            avatarView.setImageResource(R.drawable.coin_message_refund);
        } else if (coinNotify.getType() == CoinMessageType.COLLECT) {
            avatarView.setImageResource(R.drawable.coin_message_collect);
        } else if (coinNotify.getType() == CoinMessageType.POWER) {
            avatarView.setImageResource(R.drawable.coin_message_power);
        } else {
            avatarView.setImageResource(R.drawable.coin_message_collect);
        }

        timeView.setText(TimeUtil.format2ShortTime(coinNotify.getTimestamp()));


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are changed on the bound object before it is written through the DAO
                // insert, so the saved row carries the cleared badge.
                coinNotify.setEnabled(false);
                coinNotify.setBadge(0);
                fragment.getDefaultViewModel().getDataRepository2().getCoinNotifyDao().insert(coinNotify);

                // An empty or null url only saves the state and does not navigate.
                if(!TextUtils.isEmpty(coinNotify.getUrl())) {
                    BimaRouter.MainRouter.openSchemaParser(coinNotify.getUrl());
                }
            }
        });


    }

    @Override
    public View getItemView() {
        return foregroundView;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Marking the registry DESTROYED on recycle stops observers registered with this holder.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
