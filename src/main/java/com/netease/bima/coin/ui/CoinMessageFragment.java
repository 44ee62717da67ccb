/*
 * Lists coin notifications with paging, left swipe to delete, and live additions. On start it
 * loads either the unread or counted messages together with everything since the first of them, or
 * the latest page. The adapter's load-more event then asks for ten more rows at a time. Each list
 * change updates the empty view and the activity's title action, which stays hidden while the list
 * is empty. On pause, counts for messages before the first shown timestamp are cleared.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.helper.SwipeTouchCallback;
import com.netease.bima.coin.R;
import com.netease.bima.coin.adapter.message.CoinMessageAdapter;
import com.netease.bima.coin.viewmodel.CoinMessageViewModel;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.session.DataRepository2;

import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

public class CoinMessageFragment extends BMFragment implements SwipeTouchCallback.SwipeListener {

    protected RecyclerView recyclerView;
    protected TextView emptyView;

    private CoinMessageAdapter adapter;
    private CoinMessageViewModel viewModel;
    private DataRepository2 coinRepository;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_message_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are found here but the adapter is attached only in onActivityCreated, so the list
        // has no adapter until then.
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        emptyView = (TextView) getView().findViewById(R.id.empty_view);

        // No drag directions and only left swipes are enabled, and each swipe is reported to
        // onItemSwiped.
        SwipeTouchCallback callback = new SwipeTouchCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CoinMessageViewModel.class);
        coinRepository = getDefaultViewModel().getDataRepository2();
        adapter = new CoinMessageAdapter(this);
        // Each notification that arrives while the fragment is observing is added straight to the
        // adapter; null values are skipped.
        coinRepository.observeNotify().observe(this, new Observer<CoinNotify>() {
            @Override
            public void onChanged(@Nullable CoinNotify coinNotify) {
                if (coinNotify != null) {
                    adapter.addMessage(coinNotify);
                }
            }
        });
        // When nothing is unread or counted, the normal paged load is used. Otherwise the first
        // entry's timestamp sets the start for a second query.
        LiveDatas.observeOnce(this, coinRepository.getCoinNotifyDao().findUnreadOrCounted(),
                new Observer<List<CoinNotify>>() {

            @Override
            public void onChanged(@Nullable final List<CoinNotify> list) {
                if (list == null || list.size() == 0) {
                    loadMessages();
                    return;
                }
                CoinNotify notify = list.get(0);
                LiveDatas.observeOnce(CoinMessageFragment.this, coinRepository.getCoinNotifyDao().findSince(notify.getTimestamp()),
                        new Observer<List<CoinNotify>>() {
                    @Override
                    public void onChanged(@Nullable List<CoinNotify> coinNotifies) {
                        if (coinNotifies != null) {
                            // Messages since that timestamp are put ahead of the unread or counted
                            // ones, and the combined list replaces the adapter's contents.
                            list.addAll(0, coinNotifies);
                        }
                        List<CoinNotify> lastUserConfirms = coinRepository.getCoinNotifyDao().findOtherGroupedByType();
                        // count is pending plus stored notifies. Example: 2 pending and 8 stored
                        // give 10, and a 10-item list then sets all-loaded to true.
                        int count = (lastUserConfirms == null ? 0 : lastUserConfirms.size()) + coinRepository.getCoinNotifyDao().countTypeTwo();
                        adapter.replaceMessages(list);
                        adapter.setAllLoaded(count == list.size());
                    }
                });

            }
        });

        // The adapter raises this event when more rows are wanted; only a non-null true starts
        // another load.
        adapter.getLoadMoreEvent().observe(CoinMessageFragment.this,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        if (aBoolean != null && aBoolean) {
                            loadMessages();
                        }
                    }
                }
        );

        recyclerView.setAdapter(adapter);
    }

    /**
     * Besides switching the empty view and the title action, this also refreshes the whole
     * adapter, so callers rely on it to redraw.
     */
    public void refreshEmptyState() {
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            dispatchVisibility(false);
        } else {
            emptyView.setVisibility(View.GONE);
            dispatchVisibility(true);
        }
        adapter.notifyDataSetChanged();
    }


    public void dispatchVisibility(boolean visibility) {
        if (getActivity() instanceof TitleActivity) {
            ((TitleActivity) getActivity()).getTitleActionView().setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The item is read at the holder's current adapter position, not at the position argument.
        // Only view type -1 rows are removed from the adapter and deleted in the view model;
        // swipes on other rows change nothing.
        ListItem item = adapter.dataList.get(viewHolder.getAdapterPosition());
        if (viewHolder.getItemViewType() == -1) {
            final CoinNotify coinNotify = ((CoinNotify) item.getData());

            adapter.removeItem(viewHolder.getAdapterPosition());
            viewModel.deleteMessage(coinNotify);
        }
    }

    /**
     * The adapter is emptied at once, without waiting for the view model's clear to complete.
     */
    public void clearMessages() {
        adapter.replaceMessages(new ArrayList<CoinNotify>(0));
        viewModel.clearMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        List<CoinNotify> messages = new ArrayList<>();
        // With no messages shown there is no timestamp to clear before, so nothing is written.
        if (adapter.getMessages() == null || adapter.getMessages().size() <= 0) {
            return;
        }
        // The first adapter message supplies the cutoff, and counts for notifications before that
        // time are cleared.
        long receiveTime = adapter.getMessages().get(0).getTimestamp();
        getDefaultViewModel().getDataRepository2().getCoinNotifyDao().clearCountsBefore(receiveTime);

    }

    private LiveData<List<CoinNotify>> loadMessages() {
        // The limit is the number already shown plus ten; for example, with 20 shown it asks for
        // the latest 30. Every call observes a new LiveData and adds another observer.
        LiveData<List<CoinNotify>> messages = getDefaultViewModel().getDataRepository2().getCoinNotifyLimitDao().findLatest(adapter.getMessages().size() + 10);
        messages.observe(this, new Observer<List<CoinNotify>>() {
            @Override
            public void onChanged(@Nullable List<CoinNotify> list) {
                applyMessages(list);
            }
        });
        return messages;
    }

    private void applyMessages(List<CoinNotify> list) {
        // offset counts the rows beyond those already shown. Example: 25 rows returned with 20
        // shown gives 5. Below a full page of 10, the list is replaced only if it grew and
        // all-loaded is set true; a full page sets it false.
        int offset = list.size() - adapter.getMessages().size();
        if (offset < 10) {
            if (offset > 0) {
                adapter.replaceMessages(list);
            }
            adapter.setAllLoaded(true);
            refreshEmptyState();
        } else {
            adapter.setAllLoaded(false);
            adapter.replaceMessages(list);
            refreshEmptyState();
        }
    }

}
