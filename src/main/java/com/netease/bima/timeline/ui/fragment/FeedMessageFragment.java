/*
 * Lists feed messages in a RecyclerView, where swiping left deletes one. Older pages load using
 * the adapter's last message as the starting point. The first content comes once from the home
 * view model's selected set if that set is non-empty; otherwise a load starts. Each update
 * refreshes the empty view and shows the host title action only while the list has items.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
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
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.adapter.FeedMessageAdapter;
import com.netease.bima.timeline.viewmodel.FeedViewModel;

import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FeedMessageFragment extends BMFragment implements SwipeTouchCallback.SwipeListener{
    private FeedViewModel viewModel;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected TextView emptyView;
    private FeedMessageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_feed_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews reads getView(), so it must run after the view exists, and setupList must
        // create layoutManager before it is set on the list.
        findViews();
        setupList();
        viewModel = getViewModel( FeedViewModel.class );
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedMessageAdapter(FeedMessageFragment.this);
        recyclerView.setAdapter(adapter);
        // Each true load-more event from the adapter fetches the page before its current last
        // message.
        adapter.getLoadMoreEvent().observe(FeedMessageFragment.this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean){
                    loadMessages();
                }
            }
        });
        // The drag directions are 0 and only the left swipe is enabled, so items can be swiped
        // away but not reordered.
        SwipeTouchCallback callback = new SwipeTouchCallback(0, ItemTouchHelper.LEFT, this);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        observeMessages();
    }

    private void observeMessages() {
        // observeOnce takes only the first emission. A non-empty set is shown directly and the
        // selection reset is posted to the view's queue to run after this callback. A null or
        // empty set falls back to loadMessages.
        LiveDatas.observeOnce( this, getCore().getHomeViewModel().getSelectedSessions() , new Observer<Set<FeedMessage>>() {
            @Override
            public void onChanged(@Nullable Set<FeedMessage> feedMessages) {
                if (feedMessages != null && feedMessages.size() != 0 ) {
                    adapter.setMessages(new ArrayList<FeedMessage>(feedMessages));
                    refreshEmptyState();
                    FeedMessageFragment.this.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            getCore().getHomeViewModel().resetSelection();
                        }
                    });
                } else {
                    loadMessages();
                }
            }
        });
    }


    /**
     * Each call builds and observes a new LiveData, starting from the adapter's current last
     * message, and returns it.
     */
    private LiveData<com.netease.bima.core.base.Resource<List<FeedMessage>>> loadMessages(){
        FeedMessage from = adapter.getLastMessage();
        LiveData<Resource<List<FeedMessage>>> data =  getCore().getHomeViewModel().loadMessagesBefore(from);
        data.observe(FeedMessageFragment.this, new Observer<Resource<List<FeedMessage>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<FeedMessage>> resource) {
                onMessagesLoaded(resource);
            }
        });
        return data;
    }

    /**
     * Failed loads change nothing. A page smaller than 10 marks the end: 7 items are appended with
     * noMore true, 0 items append nothing but still set noMore. A page of 10 or more leaves paging
     * open.
     */
    private void onMessagesLoaded(Resource<List<FeedMessage>> resource) {
        if(resource.getStatus().isSuccess() ) {
            if (resource.getData().size() < 10) {
                if (resource.getData().size() > 0) {
                    adapter.appendMessages(resource.getData());
                }
                adapter.setNoMore(true);
                refreshEmptyState();
            } else {
                adapter.setNoMore(false);
                adapter.appendMessages(resource.getData());
                refreshEmptyState();
            }
        }
    }

    protected void findViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        emptyView = (TextView)getView().findViewById(R.id.empty_view);
    }

    private void setupList() {
        emptyView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The item is read using the holder's current adapter position, not the position argument.
        ListItem listItem = adapter.dataList.get(viewHolder.getAdapterPosition());
        // Only items of view type -1 are removed and passed to deleteMessage. Other types are left
        // untouched.
        if (viewHolder.getItemViewType() == -1) {
            FeedMessage message = (FeedMessage) listItem.getData();
            adapter.removeItem(viewHolder.getAdapterPosition());
            viewModel.deleteMessage(message );
        }

    }

    public void clearMessages(){
        // The list is emptied only after the view model's reset of the new-message count reports
        // success.
        viewModel.resetNewCount().observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> booleanResource) {
                if(booleanResource.getStatus().isSuccess()){
                    adapter.setMessages(new ArrayList<FeedMessage>(0));
                }
            }
        });
    }

    /**
     * Hides the title action when empty and shows it otherwise, then rebinds the whole list with
     * notifyDataSetChanged.
     */
    public void refreshEmptyState() {
        if (adapter.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            dispatchVisibility(false);
        } else {
            emptyView.setVisibility(View.GONE);
            dispatchVisibility(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void dispatchVisibility(boolean visible){
        // Only a TitleActivity host has its title action changed. Other hosts are left alone.
        if (getActivity() instanceof TitleActivity) {
            ((TitleActivity) getActivity()).getTitleActionView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
