/*
 * Base for the feed detail list fragments. onViewCreated runs readArguments, findViews2,
 * setupEmptyView, setupAdapter and addScrollListener in that order, because setupAdapter needs the
 * views and the layout manager created before it. Subclasses supply the adapter, the empty text,
 * page loading and the emptiness check. The loading flag is shared with subclasses, which set it
 * before each request; onLoadFinished clears it and publishes a disabled SearchFilter to the
 * activity-scoped view model.
 */
package com.netease.bima.timeline.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.model.SearchFilter;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.viewmodel.FeedDetailViewModel;

public abstract class FeedDetailFragmentVM extends BMFragment
{
    protected RecyclerView recyclerView;

    protected TextView emptyView;

    /**
     * Page size, used only by the scroll listener to judge whether another page may exist.
     */
    protected int pageSize = 20;

    protected LinearLayoutManager layoutManager;

    protected long feedId;

    protected String ownerId;

    /**
     * Set from the start of a request until onLoadFinished; while it is set, the subclasses' load
     * methods do nothing.
     */
    protected boolean loading = false;

    protected FeedEntity feed;

    /**
     * Taken from the activity, so sibling fragments share this view model and its state.
     */
    public FeedDetailViewModel viewModel;
    protected HomeViewModel userCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        viewModel = getActivityViewModel(FeedDetailViewModel.class);
        userCache = getSession().getEnvironment().getHomeViewModel();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        findViews2();
        setupEmptyView();
        setupAdapter();
        addScrollListener();
    }

    protected void findViews2()
    {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        emptyView = (TextView) getView().findViewById(R.id.empty_view);
    }

    protected void readArguments()
    {
        // Without a feed, feedId stays 0 and ownerId stays null.
        feed = (FeedEntity) getArguments().getSerializable("feed");
        if (feed != null)
        {
            feedId = feed.getEventId();
            ownerId = feed.getAccount();
        }
    }

    private void setupEmptyView()
    {
        emptyView.setText(getEmptyText());
        emptyView.setVisibility(View.GONE);
        // Created here because setupAdapter, which runs next, attaches it to the list.
        layoutManager = new LinearLayoutManager(getActivity());
    }

    /**
     * Loads the next page once the last item of a full page becomes visible.
     */
    private void addScrollListener()
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy)
            {
                super.onScrolled(rv, dx, dy);
                RecyclerView.Adapter adapter = rv.getAdapter();
                int count = adapter.getItemCount();
                // Example with a page size of 20: at 40 items the next page loads once position 39
                // is the last visible one, while at 35 items the last page was short, so no
                // further load starts. With no items, 0 passes the test, and
                // findLastVisibleItemPosition returns -1 when nothing is visible, which equals
                // count - 1.
                if (count % pageSize == 0 && !loading)
                {
                    if (layoutManager.findLastVisibleItemPosition() == count - 1)
                    {
                        loadMore();
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Shows the empty view if {@code visiblecurrent} is true, otherwise hides it.
     *
     * @param visiblecurrent
     */
    public void dispatchVisibility(boolean visiblecurrent)
    {
        emptyView.setVisibility(visiblecurrent ? View.VISIBLE : View.GONE);
    }

    protected void onLoadFinished()
    {
        loading = false;
        SearchFilter.Builder builder = SearchFilter.Builder.builder();
        builder.withEnabled(false);
        // State observers skip a filter whose enabled is false, so this clears the pending
        // request.
        viewModel.setState(builder.build());
    }

    public void refreshEmptyView()
    {
        dispatchVisibility(isListEmpty());
    }
    protected abstract void setupAdapter();

    /**
     * @return the text shown in the empty view to inform user no data here
     */
    protected abstract String getEmptyText();

    protected abstract void loadMore();

    public abstract boolean isListEmpty();
}
