/*
 * Row holder for one ranked account in both weekly lists. Binding draws the rank from the item's
 * zero-based position and fills the avatar and name from the local user repository, or waits for
 * the user to load. It then shows the income and sets a click action that opens the account's coin
 * home, or for the signed-in user leaves the record screen. It also asks the owning
 * BaseWeekAdapter whether the account is collect-enabled, to show the pick marker.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseItemViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.coin.R;
import com.netease.bima.coin.adapter.week.BaseWeekAdapter;
import com.netease.bima.coin.adapter.week.WeekRankItem;
import com.netease.bima.coin.ui.CoinHomeActivity;
import com.netease.bima.coin.ui.CoinWeekRecordActivity;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.coin.CoinWeekRecord;
import com.netease.bima.core.session.DataRepository2;
import com.netease.bima.stat.StatTracker;

import im.yixin.media.BMImageLoader;

class WeekRecordItemVH extends BaseItemViewHolder {
    private static final String TAG = WeekRecordItemVH.class.getSimpleName();
    @BindView(R.id.sequence)
    public TextView sequence;
    @BindView(R.id.head)
    public ImageView head;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.count)
    public TextView count;
    @BindView(R.id.pick)
    public View pick;
    private BMFragment fragment;
    private ItemClickListener2 listener;

    WeekRecordItemVH(BMFragment fragment, ViewGroup parent, ItemClickListener2 listener) {
        super(parent, R.layout.item_week_record, fragment);
        this.fragment = fragment;
        this.listener = listener;
    }


    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(Object data) {
        this.bindRecord((WeekRankItem) data);
    }

    protected void bindRecord(final WeekRankItem rankItem) {
        // Hands the item to BaseItemViewHolder's own binding before this row draws.
        super.onBindViewHolder(rankItem);
        final CoinWeekRecord record = rankItem.getRecord();
        int position = rankItem.getPosition();
        // Positions 0, 1 and 2 get text size 21 and the brighter color; 3 and above get size 18
        // and the dimmer color, so position 4 shows '5'. A negative position shows '-'.
        if (position == 0) {
            sequence.setTextSize(21);
            sequence.setTextColor(context.getResources().getColor(R.color.white_opacity_80));
            sequence.setText(String.valueOf(position + 1));
            sequence.setBackgroundResource(0);
        } else if (position == 1) {
            sequence.setTextSize(21);
            sequence.setTextColor(context.getResources().getColor(R.color.white_opacity_80));
            sequence.setText(String.valueOf(position + 1));
            sequence.setBackgroundResource(0);

        } else if (position == 2) {
            sequence.setTextSize(21);
            sequence.setTextColor(context.getResources().getColor(R.color.white_opacity_80));
            sequence.setText(String.valueOf(position + 1));
            sequence.setBackgroundResource(0);
        } else if (position >= 3) {
            sequence.setTextSize(18);
            sequence.setTextColor(context.getResources().getColor(R.color.white_opacity_30));
            sequence.setText(String.valueOf(position + 1));
            sequence.setBackgroundResource(0);
        } else {
            sequence.setText("-");
            sequence.setTextColor(context.getResources().getColor(R.color.white_opacity_30));
            sequence.setTextSize(18);
            sequence.setBackgroundResource(0);
        }

        // A zero income replaces any rank number with '-' but keeps the size and color chosen
        // above.
        if (record.getIncome().floatValue() == 0.0F) {
            sequence.setText("-");
            sequence.setBackgroundResource(0);
        }
        DataRepository2 db = fragment.dispatchVisible().getDataRepository2();
        // A cached user is drawn at once; otherwise the row observes the repository and draws once
        // the user arrives.
        CoinUser user = db.getUser(record.getAccountId());
        if (user != null) {
            bindUserInfo(user);
        } else {
            // The observer takes this holder as its lifecycle owner, so updates stop when that
            // lifecycle ends.
            db.observeUser(record.getAccountId()).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onUserLoaded((CoinUser) o);
                }

                public void onUserLoaded(@Nullable CoinUser user) {
                    bindUserInfo(user);
                }
            });
        }

        // Income uses five decimals, so 12.3 shows as 12.30000.
        count.setText(String.format("%.5f", record.getIncome()));

        // The comparison is with the signed-in account, not the list owner, so your own row in a
        // friend's list also counts as self.
        final boolean isSelf = TextUtils.equals(fragment.dispatchVisible().getAccid(), record.getAccountId());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own row only acts inside CoinWeekRecordActivity, where the fragment
                // is told it is no longer visible.
                if (isSelf) {
                    if (fragment.getActivity() instanceof CoinWeekRecordActivity) {
                        fragment.dispatchInvisible();
                    }
                } else {
                    //点击排行榜的好友
                    StatTracker.trackEventWithParams("gpage_frdstar_clk", "game_page");
                    // The listener gets position -1 and the rank item, and the account's coin home
                    // opens whether or not a listener was given.
                    if (listener != null) {
                        listener.onClick(itemView, -1, rankItem);
                    }
                    CoinHomeActivity.start(v.getContext(), record.getAccountId());
                }
            }
        });

        boolean isPicked = false;
        // Outside a BaseWeekAdapter, the marker stays hidden.
        if (getAdapter() instanceof BaseWeekAdapter) {
            isPicked = ((BaseWeekAdapter) getAdapter()).containsUser(record.getAccountId());
        }
        pick.setVisibility(isPicked ? View.VISIBLE : View.GONE);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEventWithParams("rlist_helpclt_clk", "ranking_list");
            }
        });
    }

    /**
     * A null user, such as an empty repository update, leaves the avatar and name as they were.
     */
    private void bindUserInfo(@Nullable CoinUser user) {
        if (user != null) {
            BMImageLoader.displayAvatar40(head, user.getIcon());
            name.setText(user.getNickname());
        }
    }
}
