/*
 * Shows the users who liked a feed in a paged list, with an avatar that opens each user's
 * homepage. It follows the comment list's flow: setupAdapter starts the first load, subscribes to
 * the activity-scoped view model, then attaches a ListAdapter of LikeViewHolder rows. Pages come
 * from viewModel.loadLikes, anchored on the last shown like, under the base class's loading flag.
 * Load requests of kind -1 or 2 reload or page the list, each added-like notice pages from the
 * tail, and removed likes are taken out of the list in place.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseItemViewHolder;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.model.SearchFilter;
import com.netease.bima.timeline.R;

import im.yixin.aacex.LiveDatas;
import im.yixin.media.BMImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailLikesFragment extends FeedDetailFragmentVM
{
    /**
     * Created in setupAdapter and read by the observers and by loadLikes.
     */
    private ListAdapter<FeedLike> adapter;
    private List<FeedLike> likes;

    /**
     * Stores the feed under "feed", the key that readArguments reads back.
     */
    public static FeedDetailLikesFragment newInstance(FeedEntity feed){
        FeedDetailLikesFragment instance = new FeedDetailLikesFragment();
        Bundle args = new Bundle();
        args.putSerializable("feed", feed);
        instance.setArguments(args);
        return instance;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_feed_detail_common, container, false);
    }

    @Override
    protected void setupAdapter()
    {
        likes = new ArrayList<>();
        // The first load starts before the adapter is built. The initial path of loadLikes never
        // reads the adapter, and its result is not delivered before the fragment starts.
        loadInitialLikes();
        observeLikes();
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListAdapter<>(likes);
        // All rows share one view type; the delegate also refreshes the empty view after each
        // data-set change.
        adapter.setDelegate(new AdapterDelegate2<FeedLike, BaseViewHolder>()
        {
            @Override
            public int getItemViewType(FeedLike feedLike, int i)
            {
                return resolveViewType(feedLike, i);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return new LikeViewHolder(parent);
            }

            public int resolveViewType(FeedLike feedLike, int i)
            {
                return 0;
            }

            @Override
            public void onDataSetChanged()
            {
                super.onDataSetChanged();
                refreshEmptyView();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String getEmptyText()
    {
        return getString(R.string.feed_detail_like_empty);
    }

    /**
     * Observes load requests and removed likes.
     */
    private void observeLikes()
    {
        LiveDatas.initAware(viewModel.getState()).observe(this, new Observer<SearchFilter>()
        {
            @Override
            public void onChanged(@Nullable SearchFilter searchFilter)
            {
                // Disabled filters, such as the one each finished load publishes, are skipped;
                // kind 2 addresses this list and -1 addresses both lists.
                if (searchFilter != null && searchFilter.enabled)
                {
                    if (searchFilter.kind == -1 || searchFilter.kind == 2)
                    {
                        // mode 0 reloads the list, mode 1 loads the next page
                        if (searchFilter.mode == 0)
                        {
                            loadInitialLikes();
                        }
                        else if (searchFilter.mode == 1)
                        {
                            loadMore();
                        }
                    }
                }
            }
        });

        // Any emission fetches the page after the current last like rather than reloading; it is
        // dropped if a load is running.
        LiveDatas.initAware(viewModel.getFeedManager().getAddedLike()).observe(this, new Observer<FeedLike>()
        {
            @Override
            public void onChanged(@Nullable FeedLike feedLike)
            {
                loadMore();
            }
        });

        LiveDatas.initAware(viewModel.getFeedManager().getRemovedLike()).observe(this, new Observer<FeedLike>()
        {
            @Override
            public void onChanged(@Nullable FeedLike like)
            {
                if (like != null)
                {
                    // Matched with FeedLike.equals; a like that is not in the list is ignored
                    // without logging, unlike in the comment list.
                    int index = adapter.dataList.indexOf(like);
                    if (index >= 0)
                    {
                        adapter.dataList.remove(index);
                        adapter.notifyItemRemoved(index);
                        // Updates the empty view in case the last like was removed.
                        dispatchVisibility(isListEmpty());
                    }
                }
            }
        });
    }

    /**
     * Reloads from the top unless a load is already running.
     */
    private void loadInitialLikes()
    {
        if (!loading)
        {
            loading = true;
            loadLikes(true);
        }
    }

    @Override
    public void loadMore()
    {
        if (!loading)
        {
            loading = true;
            loadLikes(false);
        }
    }

    @Override
    public boolean isListEmpty()
    {
        return adapter.isEmpty();
    }

    /**
     * Passes a null cursor for the first page, otherwise the last like loaded. onLoadFinished runs
     * on every result, so a failure also clears the flag, and a failed result leaves the list as
     * it is.
     */
    private void loadLikes(final boolean initial)
    {
        FeedLike like = initial ? null : adapter.getLastData();
        viewModel.loadLikes(feedId, like).observe(this, new Observer<Resource<List<FeedLike>>>()
        {
            @Override
            public void onChanged(@Nullable Resource<List<FeedLike>> listResource)
            {
                onLoadFinished();
                if (listResource.getStatus().isSuccess())
                {
                    if (initial)
                    {
                        // An initial load replaces the list; a later page is appended.
                        adapter.updateDataAndNotify(listResource.getData());
                    }
                    else
                    {
                        adapter.appendDataAndNotify(listResource.getData());
                    }
                }
            }
        });
    }

    /**
     * One row per like, showing only the avatar and nick.
     */
    public final class LikeViewHolder extends BaseItemViewHolder
    {
        private ImageView avatar;
        private TextView userName;

        @Override
        public void onBindViewHolder(Object o)
        {
            // The cast assumes the list holds only FeedLike.
            bind((FeedLike) o);
        }

        public LikeViewHolder(ViewGroup parent)
        {
            super(parent, R.layout.item_feed_detail_like, FeedDetailLikesFragment.this);
        }

        @Override
        public void findViews()
        {
            avatar = (ImageView) itemView.findViewById(R.id.user_head);
            userName = (TextView) itemView.findViewById(R.id.user_name);
        }

        public void bind(final FeedLike item)
        {
            super.onBindViewHolder(item);
            // Unlike comment rows, these skip the cache: the user is always observed through the
            // feed manager, and a null user clears the name and the avatar icon.
            viewModel.getFeedManager().observeUser(item.getAccount()).observe(this, new Observer<FeedUser>()
            {
                @Override
                public void onChanged(@Nullable FeedUser feedUser)
                {
                    userName.setText(feedUser != null ? feedUser.getNick() : "");
                    BMImageLoader.displayAvatar40(avatar, feedUser != null ? feedUser.getIcon() : "");
                }
            });
            avatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    BimaRouter.MainRouter.openHomepage(item.getAccount(), new FriendSourceInfo(13));
                }
            });
        }
    }
}
