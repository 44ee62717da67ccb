/*
 * Shows the list of reposts of one feed inside the feed detail screen, backed by a ListAdapter
 * over FeedEntity rows. setupAdapter starts the first load, registers three LiveData observers and
 * installs the adapter. Paging works through loadReposts, which either replaces the list or
 * appends the page after its last item. Search filter changes reload or extend the list, a new
 * repost of this feed loads the next page, and an update about a repost of this feed drops that
 * row. The shared loading flag keeps a second request from starting while one is pending.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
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
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.model.SearchFilter;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.b.FeedTextBuilder;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;

import im.yixin.aacex.LiveDatas;
import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看动态原文-转发界面
 */
public class FeedDetailRepostFragment extends FeedDetailFragmentVM {

    /**
     * 创建Fragment
     *
     * @param feed 动态
     * @return Fragment
     */
    public static FeedDetailRepostFragment newInstance(FeedEntity feed) {
        FeedDetailRepostFragment fragment = new FeedDetailRepostFragment();
        Bundle args = new Bundle();
        // The feed goes into the arguments under the key "feed", so it survives the fragment being
        // recreated.
        args.putSerializable("feed", feed);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Backing list handed to the adapter when it is built; each load result then goes through the
     * adapter's update or append calls.
     */
    private List<FeedEntity> reposts;
    protected ListAdapter<FeedEntity> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed_detail_common, container, false);
    }

    @Override
    protected void setupAdapter() {

        reposts = new ArrayList<>();
        // A refresh builds its request with no cursor and reads no adapter data to do so, so it
        // can start before the adapter exists; its result callback does use the adapter.
        refresh();

        observeEvents();

        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListAdapter<>(reposts);
        adapter.setDelegate(new AdapterDelegate2<FeedEntity, BaseViewHolder>() {
            @Override
            public int getItemViewType(FeedEntity item, int position) {
                // Every row uses the same layout, so one view type is enough.
                return 0;
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RepostViewHolder(parent);
            }

            @Override
            public void onDataSetChanged() {
                super.onDataSetChanged();
                // Re-evaluates the empty-state view after every data change, including replace,
                // append and clear.
                refreshEmptyView();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.feed_detail_repost_empty);
    }

    private void observeEvents() {
        LiveDatas.initAware(viewModel.getState()).observe(this, new Observer<SearchFilter>() {
            @Override
            public void onChanged(@Nullable SearchFilter filter) {
                // Only enabled filters of kind -1 or 0 act here; any other kind, or a null filter,
                // is ignored.
                if (filter != null && filter.enabled && (filter.kind == -1 || filter.kind == 0)) {
                    // mode 0: reload from the start, mode 1: load the next page
                    if (filter.mode == 0) {
                        refresh();
                    } else if (filter.mode == 1) {
                        loadMore();
                    }
                }
            }

        });

        LiveDatas.initAware(viewModel.getFeedManager().getNewestItem())
                .observe(this, new Observer<FeedEntity>() {
                    @Override
                    public void onChanged(@Nullable FeedEntity feed) {
                        // Only a repost whose parent is the feed shown here counts; it is fetched
                        // as the next page after the current last item, not by a full reload.
                        if (feed.isRepost() && feed.getParent() == feedId) {
                            loadMore();
                        }
                    }
                });

        LiveDatas.initAware(viewModel.getFeedManager().getOldestItem()).observe(this, new Observer<FeedEntity>() {
            @Override
            public void onChanged(@Nullable FeedEntity feed) {
                if (feed != null && feed.isRepost() && feed.getParent() == feedId) {
                    // indexOf relies on FeedEntity equality, so a matching row is found even if it
                    // is a different object; when no row matches, nothing changes.
                    int index = adapter.dataList.indexOf(feed);
                    if (index >= 0) {
                        adapter.dataList.remove(index);
                        adapter.notifyItemRemoved(index);
                        // After the removal the list may be empty, so the empty view is shown or
                        // hidden to match.
                        dispatchVisibility(isListEmpty());
                    }
                }
            }
        });
    }

    private void refresh() {
        // Drops the call while a request is pending, so a refresh and a page load never run at
        // once.
        if (loading) {
            return;
        }
        loading = true;
        loadReposts(true);
    }

    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        loadReposts(false);
    }

    @Override
    public boolean isListEmpty() {
        return adapter.isEmpty();
    }

    private void loadReposts(final boolean refresh) {
        // A refresh asks from the start, with null as the cursor; a page load passes the last item
        // shown so the next page begins after it.
        FeedEntity more = refresh ? null : adapter.getLastData();
        viewModel.loadFeeds(feedId, more).observe(this, new Observer<Resource<List<FeedEntity>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<FeedEntity>> listResource) {
                // Runs before the status check, so a failed request also ends the pending state.
                onLoadFinished();
                // On failure the list is left as it was; on success a refresh replaces all rows
                // and a page load appends them.
                if (listResource.getStatus().isSuccess()) {
                    List<FeedEntity> reposts = listResource.getData();
                    if (refresh) {
                        adapter.updateDataAndNotify(reposts);
                    } else {
                        adapter.appendDataAndNotify(reposts);
                    }
                }
            }
        });
    }

    /**
     * 动态原文转发列表条目ViewHolder
     */
    private class RepostViewHolder extends BaseItemViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;

        @Override
        public void onBindViewHolder(Object item) {
            // Forwards to bind, which calls the base binding itself; the base call in bind must go
            // to super, or it would come back here.
            bind((FeedEntity) item);
        }

        public RepostViewHolder(ViewGroup parent) {
            // Inflates the repost row layout; the fragment is passed to the base holder as its
            // third argument.
            super(parent, R.layout.item_feed_detail_repost, FeedDetailRepostFragment.this);
        }

        @Override
        public void findViews() {
            avatarView = (ImageView) itemView.findViewById(R.id.user_head);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            contentView = (TextView) itemView.findViewById(R.id.content);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }

        public void bind(final FeedEntity feed) {
            super.onBindViewHolder(feed);
            // Name and avatar come from a user observer keyed by account, so they fill in when the
            // user data arrives; a null user shows an empty name and an avatar with an empty icon.
            viewModel.getFeedManager().observeUser(feed.getAccount()).observe(this, new Observer<FeedUser>() {
                @Override
                public void onChanged(@Nullable FeedUser user) {
                    nameView.setText(user != null ? user.getNick() : "");
                    BMImageLoader.displayAvatar40(avatarView, user != null ? user.getIcon() : "");
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedDetailActivity.openFeed(context, feed);
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the author's homepage with source type 13.
                    BimaRouter.MainRouter.openHomepage(feed.getAccount(), new FriendSourceInfo(13));
                }
            });
            // A deleted repost shows no text, while its author, avatar and time are still bound.
            if (feed.hasDeleteTime()) {
                contentView.setText("");
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(feed.getText());
                // When the repost chain is non-empty, its mentions are appended after the repost
                // text with "//" as the joiner.
                if (feed.getRepostContentList() != null && feed.getRepostContentList().size() > 0) {
                    builder.append(FeedTextBuilder.buildMentionList(feed.getRepostContentList(), "//"));
                }
                contentView.setText(builder);
            }
            timeView.setText(TimeUtil.getTimeShowString(feed.getEventTime(), TimeUtil.Style.ADAPTIVE));
        }
    }

}
