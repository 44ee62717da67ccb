/*
 * Shows a feed's comments in a paged list and lets the user reply to, report, copy or delete them.
 * The base class's onViewCreated calls setupAdapter, which starts the first load, subscribes to
 * the activity-scoped view model's state and comment events, and then attaches a ListAdapter of
 * CommentViewHolder rows. Pages come from viewModel.loadComments, anchored on the last shown
 * comment, and all loads share the base class's loading flag so that only one request runs at a
 * time. Rows resolve user names lazily and send taps either to the hosting FeedDetailActivity or
 * to an action sheet, depending on whether the comment belongs to the current user.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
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
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.appkit.util.ClipboardUtil;
import com.netease.bima.appkit.util.ContentFormatter;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.model.SearchFilter;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.b.FeedTextBuilder;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;
import com.netease.bima.util.AppLog;

import im.yixin.aacex.LiveDatas;
import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;
import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailCommentFragment extends FeedDetailFragmentVM
{
    /**
     * Tag for the error log written when a removed comment cannot be found in the list.
     */
    private static final String LOG_TAG = FeedDetailCommentFragment.class.getSimpleName();
    /**
     * Created in setupAdapter; the comment observers and loadComments read and change its
     * dataList, so they rely on setupAdapter having run first.
     */
    private ListAdapter<FeedComment> adapter;
    /**
     * Backing list handed to the adapter when it is built; later changes go through the adapter's
     * own update and append methods.
     */
    private List<FeedComment> comments;
    /**
     * Created in onCreate and used only to delay the reply action until after the reply sheet
     * closes.
     */
    private Handler handler;

    /**
     * Packs the feed into the arguments under "feed", which is the key that readArguments in the
     * base class reads back once the view exists.
     */
    public static FeedDetailCommentFragment newInstance(FeedEntity feed)
    {
        FeedDetailCommentFragment instance = new FeedDetailCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("feed", feed);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handler = new Handler();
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
        comments = new ArrayList<>();
        // The first load starts before the adapter exists. This works because the initial branch
        // of loadComments never reads the adapter, and its result observer is bound to this
        // fragment, so LiveData does not deliver the result before the fragment is started, by
        // which time the adapter is set.
        loadInitial();
        observeComments();
        // layoutManager was created by setupEmptyView, which the base class runs just before this
        // method.
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ListAdapter<>(comments);
        // Every row uses view type 0 and a CommentViewHolder; apart from that, the delegate only
        // refreshes the empty view after each data-set change.
        adapter.setDelegate(new AdapterDelegate2<FeedEntity, BaseViewHolder>()
        {
            @Override
            public int getItemViewType(FeedEntity feedComment, int i)
            {
                return resolveViewType(feedComment, i);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return new CommentViewHolder(parent, feed);
            }

            public int resolveViewType(FeedEntity feedComment, int i)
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
        return getString(R.string.feed_detail_comment_empty);
    }


    /**
     * Subscribes, for the fragment's lifetime, to three streams from the shared view model: load
     * requests, new-comment notices and removed comments.
     */
    private void observeComments()
    {
        LiveDatas.initAware(viewModel.getState()).observe(this, new Observer<SearchFilter>()
        {
            @Override
            public void onChanged(@Nullable SearchFilter searchFilter)
            {
                // Requests with enabled false are ignored; onLoadFinished publishes such a
                // disabled state after every load, so an old request is not acted on twice. Kind
                // -1 addresses both detail lists, and kind 1 addresses only this one (the likes
                // list answers to 2).
                if (searchFilter != null && searchFilter.enabled)
                {
                    if (searchFilter.kind == -1 || searchFilter.kind == 1)
                    {
                        // mode 0 reloads the list, mode 1 loads the next page
                        if (searchFilter.mode == 0)
                        {
                            loadInitial();
                        }
                        else if (searchFilter.mode == 1)
                        {
                            loadMore();
                        }
                    }
                }
            }
        });

        // Any emission, even null, fetches the page after the current last comment instead of
        // reloading, so the list grows from its tail; the call is dropped while another load is
        // running.
        LiveDatas.initAware(viewModel.getFeedManager().getPinnedGroup()).observe(this, new Observer<FeedComment>()
        {
            @Override
            public void onChanged(@Nullable FeedComment comment)
            {
                loadMore();
            }
        });

        //comment removed
        LiveDatas.initAware(viewModel.getFeedManager().getSelectedGroup()).observe(this, new Observer<FeedComment>()
        {
            @Override
            public void onChanged(@Nullable FeedComment comment)
            {
                if (comment != null)
                {
                    // indexOf matches with FeedComment.equals, so the emitted object need not be
                    // the same instance as the one in the list.
                    int index = adapter.dataList.indexOf(comment);
                    if (index < 0)
                    {
                        AppLog.e(LOG_TAG, "observeCommentRemoved index < 0\nFeedComment:" + comment);
                    }
                    else
                    {
                        //从当前列表移除
                        adapter.dataList.remove(index);
                        // A single-item removal notice is sent for the removed row, then the empty
                        // view is updated in case this was the last comment.
                        adapter.notifyItemRemoved(index);
                        dispatchVisibility(isListEmpty());
                    }
                }
            }
        });
    }

    /**
     * Reloads from the top unless a load is already running; the flag is cleared in onLoadFinished
     * when the result arrives.
     */
    private void loadInitial()
    {
        if (!loading)
        {
            loading = true;
            loadComments(true);
        }
    }

    /**
     * Same guard as loadInitial, but fetches the page after the current last comment; it is called
     * from the scroll listener, from mode 1 state requests and from new-comment events.
     */
    @Override
    public void loadMore()
    {
        if (!loading)
        {
            loading = true;
            loadComments(false);
        }
    }

    @Override
    public boolean isListEmpty()
    {
        return adapter.isEmpty();
    }

    /**
     * Passes null as the cursor for the first page, or the last loaded comment for the next one.
     * Every call subscribes a new observer to the LiveData that the view model returns.
     */
    private void loadComments(final boolean initial)
    {
        FeedComment comment = initial ? null : adapter.getLastData();
        viewModel.loadComments(feedId, comment).observe(this, new Observer<Resource<List<FeedComment>>>()
        {
            @Override
            public void onChanged(@Nullable Resource<List<FeedComment>> listResource)
            {
                // Runs before the status check, so a failed load also clears the loading flag and
                // the state; a failure leaves the list unchanged.
                onLoadFinished();
                if (listResource.getStatus().isSuccess())
                {
                    List<FeedComment> data = listResource.getData();
                    // An initial load replaces the whole list, for example after a mode 0 request;
                    // a later page is appended after the existing items.
                    if (initial)
                    {
                        adapter.updateDataAndNotify(data);
                    }
                    else
                    {
                        adapter.appendDataAndNotify(data);
                    }
                }
            }
        });
    }

    /**
     * One comment row. bind fills the avatar, name, text and time and rewires every click listener
     * each time the row is bound.
     */
    private class CommentViewHolder extends BaseItemViewHolder
    {
        private ImageView avatar;

        private TextView userName;

        private TextView content;

        private TextView time;

        private TextView replyButton;

        private Context context;

        private FeedEntity entity;

        /**
         * The adapter passes items as Object; the cast assumes the list holds only FeedComment.
         */
        @Override
        public void onBindViewHolder(Object o)
        {
            bind((FeedComment) o);
        }

        public CommentViewHolder(ViewGroup parent, FeedEntity feedEntity)
        {
            super(parent, R.layout.item_feed_detail_comment, FeedDetailCommentFragment.this);
            context = parent.getContext();
            entity = feedEntity;
        }

        @Override
        public void findViews()
        {
            avatar = (ImageView) itemView.findViewById(R.id.user_head);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
            replyButton = (TextView) itemView.findViewById(R.id.comment_reply);
        }

        public void bind(final FeedComment item)
        {
            super.onBindViewHolder(item);
            // The user cache is checked first. Only on a miss does the row observe the user
            // through the feed manager, and bindUser then runs on every emission, including null.
            FeedUser user = userCache.findAccount(item.getAccount());
            if (user != null)
            {
                bindUser(user);
            }
            else
            {
                viewModel.getFeedManager().observeUser(item.getAccount()).observe(this, new Observer<FeedUser>()
                {
                    @Override
                    public void onChanged(@Nullable FeedUser feedUser)
                    {
                        bindUser(feedUser);
                    }
                });
            }
            // Tapping the avatar opens the commenter's homepage.
            avatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    BimaRouter.MainRouter.openHomepage(item.getAccount(), new FriendSourceInfo(13));
                }
            });

            //评论内容
            content.setText(ContentFormatter.format(context, item.getText()));
            // 回复评论的内容
            if (item.isLiveWithCorrelation())
            {
                // The plain text set above is replaced by the reply text once the replied-to user
                // arrives. origin may be null.
                getSession().getEnvironment().getHomeViewModel().observeUser(item.getCorrelationAccount()).observe(this, new Observer<FeedUser>()
                {
                    @Override
                    public void onChanged(@Nullable FeedUser origin)
                    {
                        // Rebuilt on every emission of the replied-to user, so the reply text
                        // follows later updates to that user.
                        Spannable spannable = FeedTextBuilder.buildReplyText(item, origin);
                        content.setText(spannable);
                    }
                });
            }
            time.setText(TimeUtil.getTimeShowString(item.getEventTime(), TimeUtil.Style.ADAPTIVE));

            //过滤自己的评论
            if (!TextUtils.equals(item.getAccount(), getSession().getAccountId()))
            {
                // Comments by other users open the activity's reply flow directly; under any other
                // host activity the tap does nothing.
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(getActivity() instanceof FeedDetailActivity) {
                            ((FeedDetailActivity) getActivity()).onReplyClick(item);
                        }
                    }
                });
            }
            else
            {
                // Tapping one of the user's own comments opens the delete/copy sheet instead of
                // replying.
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showOwnCommentMenu(item);
                    }
                });

            }

            // The reply button makes the same split, but for other users' comments it opens the
            // reply/complain/copy sheet rather than replying at once.
            replyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (TextUtils.equals(item.getAccount(), getSession().getAccountId()))
                    {
                        showOwnCommentMenu(item);
                    }
                    else
                    {
                        showReplyMenu(item);
                    }
                }
            });
        }

        /**
         * A null user clears the name and passes an empty icon to the avatar loader.
         */
        private void bindUser(@Nullable FeedUser feedUser)
        {
            userName.setText(feedUser != null ? feedUser.getNick() : "");
            BMImageLoader.displayAvatar40(avatar, feedUser != null ? feedUser.getIcon() : "");
        }

        /**
         * Items are added with ids 0 to 2, and the click handler branches on position, which
         * matches those ids only while the items keep this order.
         */
        private void showReplyMenu(final FeedComment comment)
        {
            final ActionSheetDialog dialog = new ActionSheetDialog(FeedDetailCommentFragment.this.getContext());
            dialog.addColoredItem(0, getString(R.string.reply), R.color.black);
            dialog.addColoredItem(1, getString(R.string.complain), R.color.black);
            dialog.addColoredItem(2, getString(R.string.copy), R.color.black);
            dialog.setItemClickListener(new ItemClickListener2<ActionSheetDialog.ActionItem>()
            {
                @Override
                public void onClick(View view, int position, ActionSheetDialog.ActionItem data)
                {
                    // The sheet is closed before any action runs.
                    dialog.cancel();
                    if (position == 0)
                    {
                        if(getActivity() instanceof FeedDetailActivity) {
                            // The reply runs 100 ms later on the fragment's handler. The activity
                            // type is checked again inside because the fragment may be detached by
                            // then, in which case getActivity returns null and nothing happens.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() instanceof FeedDetailActivity) {
                                        ((FeedDetailActivity) getActivity()).onReplyClick(comment);
                                    }
                                }
                            }, 100);
                            // The click event is tracked at once, before the delayed reply runs.
                            StatTracker.trackEventWithCategory("hpage_vc_apply_clk", "homepage", null, new StatTracker.Builder()
                                    .put("allcomments", "0").getParams());
                        }
                    }
                    else if (position == 1)
                    {
                        // The report targets the feed owner's account, together with the comment's
                        // event id and built content.
                        BimaRouter.ComplainRouter.openComplainTarget(ownerId, comment.getEventId(), comment.buildContent(), new FriendSourceInfo(13));
                        StatTracker.trackEventWithParams("hpage_vc_complaints_clk", "homepage");
                    }
                    else if (position == 2)
                    {
                        ClipboardUtil.copyText(FeedDetailCommentFragment.this.getContext(), comment.getText());
                        StatTracker.trackEventWithParams("hpage_vc_copy_clk", "homepage");
                    }
                }

                @Override
                public boolean onLongClick(View v, int position, ActionSheetDialog.ActionItem data)
                {
                    return false;
                }
            });
            dialog.show();
        }

        /**
         * Offers delete (id 1, shown in red) and copy (id 2); unlike the reply sheet, it branches
         * on the item id rather than on position.
         */
        private void showOwnCommentMenu(final FeedComment comment)
        {
            ActionSheetDialog dialog = new ActionSheetDialog(FeedDetailCommentFragment.this.getContext());
            dialog.addColoredItem(1, getString(R.string.delete_comment), R.color.red);
            dialog.addColoredItem(2, getString(R.string.copy), R.color.black);
            dialog.setItemClickListener(new ItemClickListener2<ActionSheetDialog.ActionItem>()
            {
                @Override
                public void onClick(View view, int position, ActionSheetDialog.ActionItem data)
                {
                    if (data.id == 1)
                    {
                        // The same delete is tracked under a different event depending on whether
                        // the feed belongs to the current user.
                        if (feed.getAccount().equals(viewModel.getAccid())){ //自己的feed
                            StatTracker.trackEventWithParams("hpage_vc_del_clk", "homepage");
                        }else{ //他人的feed
                            StatTracker.trackEventWithParams("othpage_vc_del_clk", "other_hpage");
                        }

                        // The delete result is observed on this holder. It counts as success only
                        // with a success status, non-null data and error code 200; any other
                        // result shows a failure toast.
                        getSession().getEnvironment().getHomeViewModel().deleteFeedEvent(comment).observe(CommentViewHolder.this, new Observer<Resource<HomeViewModel.ErrorInfo>>()
                        {
                            @Override
                            public void onChanged(@Nullable Resource<HomeViewModel.ErrorInfo> errorInfo)
                            {
                                if (errorInfo.getStatus().isSuccess() && errorInfo.getData() != null && errorInfo.getData().getErrorCode() == 200)
                                {
                                    //由数据库监听自动刷新页面
                                }
                                else
                                {
                                    ToastUtil.showSingleToast(FeedDetailCommentFragment.this.getContext(), "评论删除失败");
                                }
                            }
                        });
                        // The sheet closes as soon as the delete is sent, without waiting for the
                        // result.
                        dialog.cancel();
                    }
                    else
                    {
                        if (data.id == 2)
                        {
                            ClipboardUtil.copyText(FeedDetailCommentFragment.this.getContext(), comment.getText());
                            StatTracker.trackEventWithParams("hpage_vc_copy_clk", "homepage");
                        }
                        // Any other item, copy included, ends by closing the sheet.
                        dialog.cancel();
                    }
                }

                @Override
                public boolean onLongClick(View v, int position, ActionSheetDialog.ActionItem data)
                {
                    return false;
                }
            });
            dialog.show();
        }

    }
}
