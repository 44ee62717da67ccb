/*
 * Shows the users who joined a game investment as a paged list. Companion.start puts the
 * investment id, the game name and a participant count into the intent, and onCreate reads them.
 * It wires an EmptyRecyclerView to a PagedListAdapter and observes the view model's PagedList
 * LiveData, whose values go to the adapter and close the loading dialog. Tapping a row passes that
 * user to the SDK's RefreshListener and logs an event.
 */
package com.netease.game.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.paging.PagedList;
import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.widget.EmptyRecyclerView;
import com.netease.game.data.model.GCGameUserInvestRecord;
import com.netease.game.ui.viewmodel.GCInvestUserListViewModel;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.RefreshListener;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.widget.NNEmptyView;

import im.yixin.media.BMImageLoader;

import java.util.HashMap;

public final class GCGameInvestUserActivity extends BaseActivity {
    private int gameInvestId;
    /**
     * Taken from the intent, not counted from the list; shown in the header and sent with the open
     * and tap events.
     */
    private int investPersonNum;
    /**
     * Holds the "gameName" extra; null when the caller passed none.
     */
    private String source;
    /**
     * Starts true so setupViews shows the loading dialog; cleared when the first non-null list
     * arrives.
     */
    private boolean loading = true;

    private UserAdapter adapter;
    private GCInvestUserListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_invest_user_list);
        setTranslucentStatus();
        // Must come before setupViews, which uses gameInvestId and investPersonNum.
        readIntentArgs();
        setupViews();
        ImmersiveUtils.setStatusBarTranslucent(this);
        // The opening event carries the game name and the participant count from the intent.
        String[] enrollParams = new String[]{"enroll", String.valueOf(investPersonNum)};
        EventTracker.trackEventWithParams("1040001", new String[]{"game", source}, enrollParams);
    }

    private void readIntentArgs() {
        gameInvestId = getIntent().getIntExtra("gameInvestId", 0);
        investPersonNum = getIntent().getIntExtra("investPersonNum", 0);
        String stringExtra = getIntent().getStringExtra("gameName");
        source = stringExtra;
    }

    private void setupViews() {
        adapter = new UserAdapter();
        ((EmptyRecyclerView) findCachedView(R.id.rv_data_list)).setEmptyView((NNEmptyView) findCachedView(R.id.empty_view));
        ((EmptyRecyclerView) findCachedView(R.id.rv_data_list)).setLayoutManager(new LinearLayoutManager(this));
        ((EmptyRecyclerView) findCachedView(R.id.rv_data_list)).setAdapter(adapter);
        // Obtained through the view model's companion with this activity and the investment id.
        viewModel = GCInvestUserListViewModel.Companion.obtain(this, gameInvestId);

        // Because loading starts true and onCreate is the only caller, the dialog is shown here.
        if (loading) {
            DialogMaker.showDefaultLoading(this);
        } else {
            DialogMaker.dismissLoading();
        }

        viewModel.getUsers().observe(this, new Observer() {
            @Override
            public final void onChanged(Object t) {
                submitRecords((PagedList) t);
            }

            public final void submitRecords(PagedList<GCGameUserInvestRecord> pagedList) {
                // A null list leaves the dialog open, while submitList still receives it and
                // clears the adapter's list.
                if (pagedList != null) {
                    loading = false;
                    DialogMaker.dismissLoading();
                }
                adapter.submitList(pagedList);
            }
        });

        ((TextView) findCachedView(R.id.tv_invest_num_tip)).setText("参与用户(" + investPersonNum + ")");

        ((TextView) findCachedView(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.trackEventWithParams("1040003");
    }

    private boolean showProfit;

    /**
     * Paged adapter whose diffing uses the shared DIFF_CALLBACK.
     */
    public final class UserAdapter extends PagedListAdapter<GCGameUserInvestRecord, UserViewHolder> {
        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            // getItem can return null for a placeholder row; bind then leaves the row as it was.
            holder.bind(getItem(position));
        }

        public UserAdapter() {
            super(GCGameInvestUserActivity.Companion.getDiffCallback());
        }


    }

    public final class UserViewHolder extends RecyclerView.ViewHolder {
        public UserViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            super(LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.nn_item_horizon_people, parent, false));
        }

        /**
         * Rebinds each view of the row from the record; a null record changes nothing.
         */
        public final void bind(final GCGameUserInvestRecord record) {
            if (record != null) {
                if (record.getUserImg() != null) {
                    BMImageLoader.displayAvatar40((ImageView) itemView.findViewById(R.id.iv_user_avatar), record.getUserImg());
                }

                TextView view_nickname = itemView.findViewById(R.id.tv_nickname);
                view_nickname.setText(record.getUserName());
                TextView view_num = itemView.findViewById(R.id.tv_invested_num);
                view_num.setText(String.valueOf(record.getInvestAmount()));
                TextView view_profit = itemView.findViewById(R.id.tv_my_profit);
                // Shows "--" when the lucky red pack amount is zero or less and showProfit is
                // false. For example, amount 0 gives "--" and amount 5 gives "5", while showProfit
                // true shows 0 as "0".
                view_profit.setText(record.getLuckyRedPackAmount() <= 0 && !showProfit ? "--" : String.valueOf(record.getLuckyRedPackAmount()));

                // A new listener is set on each bind, so a tap uses the record now shown in this
                // row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        FeedsSdk feedsSdk = FeedsSdk.getInstance();
                        RefreshListener refreshListener = feedsSdk.getRefreshListener();
                        // Without a registered RefreshListener the tap does nothing and no event
                        // is logged.
                        if (refreshListener != null) {
                            refreshListener.onLogin(itemView.getContext(), record.toNNUser());
                            String[] enrollParams = new String[]{"enroll", String.valueOf(investPersonNum)};
                            EventTracker.trackEventWithParams("1040002", new String[]{"game", source},
                                    enrollParams, new String[]{"diamond", String.valueOf(record.getInvestAmount())});
                        }
                    }
                });
            }
        }

    }


    /**
     * Used by findCachedView: a view found once is reused, but an id whose lookup returned null is
     * looked up again on each call.
     */
    private HashMap viewCache;

    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = ((View) viewCache.get(resId));
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
            return view;
        }
        return view;
    }

    /**
     * areItemsTheSame delegates to areRecordsSame, which returns false for every pair, so DiffUtil
     * matches no old record to a new one. areContentsTheSame compares with equals, treating null
     * as equal only to null.
     */
    private static final DiffUtil.ItemCallback<GCGameUserInvestRecord> DIFF_CALLBACK = new DiffUtil.ItemCallback<GCGameUserInvestRecord>() {
        public boolean areRecordsSame(GCGameUserInvestRecord oldItem, GCGameUserInvestRecord newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(GCGameUserInvestRecord oldItem, GCGameUserInvestRecord newItem) {
            return areRecordsEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(GCGameUserInvestRecord oldItem, GCGameUserInvestRecord newItem) {
            return areRecordsSame(oldItem, newItem);
        }

        public boolean areRecordsEqual(GCGameUserInvestRecord oldItem, GCGameUserInvestRecord newItem) {
            return oldItem == null ? newItem == null : oldItem.equals(newItem);
        }
    };

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context from, int gameInvestId, int investPersonNum, String name) {
            Intent intent = new Intent();
            intent.setClass(from, GCGameInvestUserActivity.class);
            intent.putExtra("gameInvestId", gameInvestId);
            intent.putExtra("gameName", name);
            intent.putExtra("investPersonNum", investPersonNum);
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }

        /**
         * Returns the one static instance, so every UserAdapter shares it.
         */
        public final DiffUtil.ItemCallback<GCGameUserInvestRecord> getDiffCallback() {
            return GCGameInvestUserActivity.DIFF_CALLBACK;
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Static shortcut to the Companion instance's start.
     */
    public static void start(Context from, int gameInvestId, int investPersonNum, String name) {
        Companion.start(from, gameInvestId, investPersonNum, name);
    }
}
