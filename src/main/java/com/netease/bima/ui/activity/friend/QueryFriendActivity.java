/*
 * Searches users by a typed keyword and lists the matches; tapping a match opens that user's
 * homepage. The search view's text events are bound into queryLiveData as pairs of text and a
 * submit flag. onSearchStateChanged turns these pairs into updates of the hint, the empty view and
 * the list. A submit, or a tap on the hint, runs searchFriends against the session repository.
 * Results fill the shared friends list that the adapter renders through FriendViewHolder, and the
 * holder also reads the stored keyword to decide whether to highlight a matching bid. The
 * searching flag stops repeated submits of the same text from starting new queries.
 */
package com.netease.bima.ui.activity.friend;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.BimaRouter.MainRouter;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.value.progress.ValueHolder;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.ui.adapter.holder.TextHighlighter;

import im.yixin.aacex.ui.binding.SubmitSearchViewBinding;
import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 搜索好友
 */
public class QueryFriendActivity extends BMActivity implements View.OnClickListener {

    //region value
    private CommonSearchView searchView;
    private TextView searchHintView;
    private TextView emptyView;
    private TextView cancelView;
    private RecyclerView recyclerView;

    /**
     * Each pair carries the query text and a flag that onSearchStateChanged handles as
     * "submitted".
     */
    private final MutableLiveData<Pair<String, Boolean>> queryLiveData = new MutableLiveData<>();

    /**
     * Holds the last non-empty typed text, or the launch extra. searchFriends queries with it and
     * the holder compares bids against it. Clearing the box does not reset it.
     */
    private String keyword;
    /**
     * The current search is kept so that a new search can detach the observers from the previous
     * one.
     */
    private LiveData<Resource<ValueHolder<List<UserInfo>>>> searchLiveData;
    /**
     * This backing list is shared with the adapter: it is changed in place and then
     * notifyDataSetChanged is called, and it is never replaced.
     */
    private List<UserInfo> friends;
    private ListAdapter adapter;
    /**
     * Stays true from a submitted search until the text changes, so submitting the same text again
     * is ignored.
     */
    private boolean searching = false;
    //endregion

    //region publicMethod
    public static void start(Context context) {
        // With no initial text, the screen opens with the search box active instead of running a
        // search.
        start(context, null);
    }

    public static void start(Context context, String text) {
        Intent intent = new Intent();
        intent.setClass(context, QueryFriendActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);
    }
    //endregion

    //region lifeCyCle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_friend);
        bindViews();
        setupClickListeners();
        setupRecycler();
        setupSearch();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.record_list);
        cancelView = (TextView) findViewById(R.id.cancel_action);
        searchView = (CommonSearchView) findViewById(R.id.search_view);
        searchHintView = (TextView) findViewById(R.id.search_hint);
        emptyView = (TextView) findViewById(R.id.empty_view);
    }

    private void setupClickListeners() {
        searchHintView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void setupRecycler() {
        friends = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter takes friends by reference, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        adapter = new ListAdapter<>(friends, new ItemClickListener<UserInfo>() {
            @Override
            public void onClick(View v, int position, UserInfo item) {
                // The account id is sent to the homepage together with a FriendSourceInfo built
                // from the fixed value 6.
                MainRouter.openHomepage(item.getAccid(), new FriendSourceInfo(6));
            }
        });
        adapter.setDelegate(new AdapterDelegate2() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FriendViewHolder(parent);
            }

            @Override
            public int getItemViewType(Object item, int position) {
                // There is a single row type, so every item uses FriendViewHolder.
                return 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupSearch() {
        queryLiveData.observe(this, new Observer<Pair<String, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<String, Boolean> result) {
                // Null pairs are ignored.
                if (result != null) {
                    onSearchStateChanged(result.first, result.second);
                }
            }
        });
        SubmitSearchViewBinding.bind(searchView, queryLiveData);
        // The launch text also becomes the initial keyword, so a search opened with text can query
        // straight away.
        keyword = getIntent().getStringExtra("text");
        if (TextUtils.isEmpty(keyword)) {
            // 模拟点击输入键盘
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.performClick();
                }
            }, 50L);
        } else {
            searchView.setQuery(keyword, true);
        }
    }

    /**
     * The keyword parameter shadows the field: this.keyword still holds the previous text for the
     * comparison below.
     */
    private void onSearchStateChanged(String keyword, boolean submit) {
        if (submit) {
            // A submit runs the search only once. For example, pressing search twice on "abc"
            // queries once, because searching stays true until the text changes. The submitted
            // text is not stored here; the query uses this.keyword.
            if (!searching) {
                searchFriends();
                searching = true;
            }
        } else if (!TextUtils.equals(keyword, this.keyword)) {
            // Any real text change allows submitting again.
            searching = false;
            // 清空结果搜索框文本变化时刷新列表
            if (friends.size() != 0) {
                friends.clear();
                adapter.notifyDataSetChanged();
            }

            // Clearing the box hides the hint, but this.keyword keeps the previous text.
            if (TextUtils.isEmpty(keyword)) {
                // 隐藏搜索提示
                searchHintView.setVisibility(View.GONE);
            } else {//搜索view中存在字符串
                // 显示搜索提示
                this.keyword = keyword;
                searchHintView.setVisibility(View.VISIBLE);
                searchHintView.setText(getString(R.string.search_tips, keyword));
                // The empty view left from an earlier search is hidden while new text is pending.
                emptyView.setVisibility(View.GONE);
            }
        }
    }
    //endregion

    //region View.OnClickListener
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_hint://进行查询
                // This runs the search for the stored keyword directly, without checking or
                // setting the searching flag.
                searchFriends();
                break;
            case R.id.cancel_action:
                finish();
                break;
            default:
                break;
        }
    }
    //endregion

    //region inner method
    private void searchFriends() {
        // Observers on the previous LiveData are removed first, so only the newest search updates
        // the list.
        if (searchLiveData != null) {
            searchLiveData.removeObservers(this);
        }
        // The repository is queried with the stored keyword, not with the text currently in the
        // box.
        searchLiveData = getDefaultViewModel().getSessionRepository().
                observeSessions(keyword,
                        50);
        searchLiveData.observe(this, new Observer<Resource<ValueHolder<List<UserInfo>>>>() {
            @Override
            public void onChanged(@Nullable Resource<ValueHolder<List<UserInfo>>> resource) {
                // A null resource, a null holder and a null value all end up as no result.
                List<UserInfo> result = null;
                if (resource != null) {
                    ValueHolder<List<UserInfo>> holder = resource.getData();
                    if (holder != null) {
                        result = holder.getValue();
                    }
                }
                // Zero or missing results show the empty state; for example, a null holder gives
                // size 0 and so the dialog.
                if ((result != null ? result.size() : 0) == 0) {
                    showEmpty();
                } else {
                    searchHintView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    // New results replace all earlier rows.
                    friends.clear();
                    friends.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        searchHintView.setVisibility(View.GONE);
        friends.clear();
        adapter.notifyDataSetChanged();
        // Every empty result shows a confirm dialog, in addition to the empty view.
        DialogMaker.showConfirmDialog(this, getString(R.string.search_empty_title),
                getString(R.string.please_check_your_phone_or_nick),
                getString(R.string.sure), true, null);
    }
    //endregion

    //region inner class
    private final class FriendViewHolder extends BaseViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView signatureView;
        private ImageView genderView;
        private TextView bidView;
        private LinearLayout nameWrapper;

        public FriendViewHolder(ViewGroup parent) {
            super(parent, R.layout.query_friend_view_holder);
        }

        @Override
        public void findViews() {
            avatarView = (ImageView) itemView.findViewById(R.id.img_head);
            nameView = (TextView) itemView.findViewById(R.id.name);
            signatureView = (TextView) itemView.findViewById(R.id.signature);
            genderView = (ImageView) itemView.findViewById(R.id.item_gender);
            bidView = (TextView) itemView.findViewById(R.id.item_bid);
            nameWrapper = (LinearLayout) itemView.findViewById(R.id.name_wrapper);
        }

        protected void bindFriend(UserInfo friend) {
            BMImageLoader.displayAvatar40(avatarView, friend.getIcon());
            nameView.setText(friend.getNick());
            // A value of -1 clears the gender icon. 0 shows the female icon; any other
            // value shows the male icon.
            if (friend.getGenderInt() != -1) {
                genderView.setImageResource(friend.getGenderInt() == 0 ? R.drawable.ic_female : R.drawable.ic_male);
            } else {
                genderView.setImageDrawable(null);
            }
            // The bid row appears only when the stored keyword exactly equals the user's non-empty
            // bid; for example, keyword "123" with bid "123" shows the bid row instead of the
            // signature.
            if (keyword.equals(friend.getBid()) && !TextUtils.isEmpty(friend.getBid())) {
                ((RelativeLayout.LayoutParams) nameWrapper.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bidView.setVisibility(View.VISIBLE);
                signatureView.setVisibility(View.GONE);
                String str = "圈圈号:" + friend.getBid();
                // The highlight runs from index 4 to the end, skipping the four-character label
                // "圈圈号:" so only the bid is colored. For bid "123" the string has length 7, so the
                // range is 4 to 7.
                TextQuery.Result queryResult = new TextQuery.Result(str, new int[]{4, str.length()});
                bidView.setText(TextHighlighter.highlightResult(context, queryResult, R.color.blue));
            } else if (!TextUtils.isEmpty(friend.getIntro())) {
                bidView.setVisibility(View.GONE);
                signatureView.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) nameWrapper.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
                signatureView.setText(friend.getIntro());
            } else {
                signatureView.setVisibility(View.GONE);
                bidView.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) nameWrapper.getLayoutParams()).height = (avatarView.getLayoutParams().height);
            }
        }

        @Override
        protected void onBindViewHolder(Object item) {
            // Every item in this adapter is a UserInfo, so the cast holds.
            bindFriend((UserInfo) item);
        }

    }
    //endregion
}
