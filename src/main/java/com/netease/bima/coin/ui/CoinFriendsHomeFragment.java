/*
 * Shows one user's coin game: a header with avatar and nickname, a slot container, and a paged
 * list of collect records, starting from the CoinIndex argument. onViewCreated sets up the
 * toolbar, header and list. setupViews does the rest once, until markUnbound resets it: it binds
 * the game views, registers observers and loads coinData into the slots. dispatchVisibility
 * resumes the slots, tracks time and observes the index for friendUid, and setupViews replays it
 * if it arrived before setup; markInvisible pauses the slots. Every new index passes through
 * updateCoinData, which keeps the records already loaded.
 */
package com.netease.bima.coin.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.helper.ToolbarScrollHelper;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.appkit.util.ScrollTracker;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.coin.adapter.collect.CollectRecordAdapter;
import com.netease.bima.coin.viewmodel.CoinShareViewModel;
import com.netease.bima.coin.viewmodel.CoinViewModel;
import com.netease.bima.coin.widget.CoinSlotContainer;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinSlot;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.session.DataRepository2;

import im.yixin.media.BMImageLoader;
import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Game page for one user's coin slots and collect records. isSelf holds when that uid is the
 * signed-in account. Most views are bound late, in setupViews.
 */
public class CoinFriendsHomeFragment extends BMFragment implements CoinSlotContainer.CoinSlotClickListener {

    @BindView(R2.id.collect_record_list)
    public RecyclerView collectRecordList;
    /**
     * Not annotated, so ButterKnife leaves it alone; it is assigned by hand in onViewCreated.
     */
    public BMCompatToolbar toolbar;
    @BindView(R2.id.game_layout)
    public ViewGroup gameLayout;
    @BindView(R2.id.slot_layout)
    public CoinSlotContainer slotContainer;

    private CoinViewModel viewModel;

    private CoinShareViewModel shareViewModel;
    /**
     * Ids removed from each refreshed index's collect-enable users before the index is applied.
     * The set is cleared when dispatchVisibility receives false.
     */
    private Set<String> hiddenIds = new HashSet<>();
    /**
     * Set only when arguments are present; otherwise it stays false.
     */
    private boolean isSelf;
    private String friendUid;

    /**
     * The index currently shown. Its record list is the one the adapter and the pager both use,
     * and updateCoinData carries it over to each newer index.
     */
    private CoinIndex coinData;
    private FriendHeader header = new FriendHeader();
    /**
     * Repository taken from CoinViewModel and used for user lookups and the signed-in user's
     * index.
     */
    private DataRepository2 settings;

    /**
     * Makes sure the argument index is pushed to the slots only once, even if setupViews runs its
     * full setup again after markUnbound.
     */
    private boolean dataLoaded = false;
    /**
     * Guards setupViews and gates the work in dispatchVisibility and markInvisible.
     */
    private boolean viewReady = false;
    /**
     * userVisible and pendingRefresh record the last visibility call so that setupViews can replay
     * it.
     */
    private boolean userVisible = false;
    private boolean pendingRefresh = false;
    private CollectRecordAdapter adapter;

    /**
     * Stores the index under "coin_index" and the account id under "uid", which are the keys
     * onCreate reads.
     */
    public static CoinFriendsHomeFragment newInstance(String uid,CoinIndex coinIndex) {
        CoinFriendsHomeFragment fragment = new CoinFriendsHomeFragment();
        Bundle args = new Bundle();
        args.putString("uid" , uid);
        args.putSerializable("coin_index",coinIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            friendUid = getArguments().getString("uid");
            coinData = (CoinIndex) getArguments().getSerializable("coin_index");
            // TextUtils.equals compares null-safely, so a missing uid does not throw here.
            isSelf = TextUtils.equals(friendUid,getDefaultViewModel().getAccid());
        }
        // Collections add their coin amounts to this shared model through addCoins.
        shareViewModel = getActivityViewModel(CoinShareViewModel.class);
        viewModel = getViewModel(CoinViewModel.class);
        settings = viewModel.getRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coin_friends_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found by hand because ButterKnife binding happens only later, in setupViews. The
        // adapter and layout manager need the list now.
        collectRecordList = (RecyclerView) view.findViewById(R.id.collect_record_list);
        toolbar = view.findViewById(R.id.tool_bar);
        ToolbarOptions options = new ToolbarOptions();
        options.backgroundColor = ContextCompat.getColor(view.getContext() , R.color.coin_background);
        // The up arrow is shown only on someone else's page.
        options.showUpIndicator = !isSelf;
        toolbar.setupWithOptions(options);
        header.bind(view.findViewById(R.id.info_layout));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        collectRecordList.setLayoutManager(layoutManager);
        collectRecordList.setNestedScrollingEnabled(false);

        adapter = new CollectRecordAdapter(this , friendUid , true , true);
        adapter.setRecordPage(coinData);
        LoadMoreController loadMoreController = new LoadMoreController(collectRecordList);
        // A final copy of the controller for the anonymous classes below to capture.
        final LoadMoreController finalLoadMoreController = loadMoreController;

        loadMoreController.bind(this, new PermissionLiveData() {
            @Override
            public LiveData getResultLiveData() {
                return null;
            }

            @Override
            public LiveData getStateLiveData() {
                // page from the oldest loaded record on
                long cursor;
                // Same cursor rule as the collect-record fragment. If the oldest record held has
                // createTime 1500, the request uses 1500; an empty list uses Long.MAX_VALUE, which
                // is above any createTime.
                if (coinData.getCollectRecords().size() > 0) {
                    cursor = coinData.getCollectRecords().get(coinData.getCollectRecords().size() - 1).getCreateTime();
                } else {
                    cursor = Long.MAX_VALUE;
                }
                return Transformations.map(
                    getDefaultViewModel().getDataRepository2().getCollectRecords(friendUid, cursor),
                    new Function<Resource<List<CoinCollectRecord>>, Resource<List<CoinCollectRecord>>>() {
                        @Override
                        public Resource<List<CoinCollectRecord>> apply(Resource<List<CoinCollectRecord>> input) {
                            return handleResult(input);
                        }

                        public Resource<List<CoinCollectRecord>> handleResult(Resource<List<CoinCollectRecord>> resource) {
                            if (resource.isSuccess()) {
                                if (resource.getData() == null || resource.getData().size() == 0) {
                                    finalLoadMoreController.setEndReached(true);
                                    adapter.setNoMore(true);
                                } else {
                                    // Appended at the end, so the next cursor becomes this page's
                                    // last record.
                                    coinData.getCollectRecords().addAll(resource.getData());
                                    adapter.setRecords(coinData.getCollectRecords());
                                }
                            }
                            return resource;
                        }
                    }
                );
            }
        });
        // The adapter is attached only after the controller has been bound to the list.
        collectRecordList.setAdapter(adapter);

        ToolbarScrollHelper.attachToRecyclerView(toolbar,collectRecordList);


        // A cached user fills the header at once. Otherwise the header waits for the repository's
        // user LiveData, and bindHeader skips null values.
        CoinUser friend = settings.getUser(friendUid);
        if (friend != null) {
            bindHeader(friend);
        } else {
            settings.observeUser(friendUid)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleUser((CoinUser) o);
                    }

                    public void handleUser(@Nullable CoinUser user) {
                        bindHeader(user);
                    }
                });
        }
    }

    /**
     * Resets viewReady, so the next setupViews runs the whole setup again, including
     * registering its observers.
     */
    public void markUnbound() {
        viewReady = false;
    }

    /**
     * Needs getView to be non-null, so it must run after onViewCreated. ButterKnife.bind is what
     * fills gameLayout and slotContainer; until then they are null. Calls made while viewReady is
     * true do nothing.
     */
    public void setupViews() {
        if (!viewReady) {
            viewReady = true;
            ButterKnife.bind(this,getView());

            // Stores false under "COIN_SHOW_GUIDE" in the user settings each time the full setup
            // runs.
            getDefaultViewModel().getUserSettings().putBoolean(false, "COIN_SHOW_GUIDE", false);

            slotContainer.setOnCoinSlotClickListener(this);
            slotContainer.setLifeCycleOwner(this);

            ScrollTracker.trackScrolls(collectRecordList, "gpage_slide", "game_page");

            // The signed-in user's index updates the slots only on the user's own page. A friend's
            // page gets its updates from the observer in dispatchVisibility instead.
            settings.observeSelfIndex().observe(this,
                new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleCoinIndex((CoinIndex) o);
                    }

                    public void handleCoinIndex(@Nullable CoinIndex index) {
                        if (isSelf) {
                            updateCoinData(index);
                        }
                    }
                });
            // Margins are given in dp and converted to pixels: 15 on the left, right and bottom,
            // and 75 on the top.
            slotContainer.setMargins(
                ScreenUtil.dip2px(15),
                ScreenUtil.dip2px(75),
                ScreenUtil.dip2px(15),
                ScreenUtil.dip2px(15)
            );

            // The game area's height comes from the game_layout_height dimension and replaces
            // whatever height the layout declared.
            ViewGroup.LayoutParams layoutParams = gameLayout.getLayoutParams();
            layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.game_layout_height);
            gameLayout.setLayoutParams(layoutParams);
            gameLayout.setBackgroundResource(R.drawable.coin_game_background_short);
            // The first full setup loads the argument index, so updateCoinData gets coinData
            // itself and leaves its records alone.
            if (!dataLoaded) {
                dataLoaded = true;
                updateCoinData(coinData);
            }

            // Replays a visibility call that arrived before setup, with the flag it carried.
            if(userVisible){
                dispatchVisibility(pendingRefresh);
            }
        }
    }

    /**
     * Ignores a null user, so a null emission keeps whatever the header already shows.
     */
    private void bindHeader(@Nullable CoinUser friend){
        if(friend != null) {
            header.setFriend(friend);
        }
    }

    @Override
    public LiveData<CoinCollectRecord> onSlotClick(CoinSlot slot) {
        LiveData<CoinCollectRecord> Collector = null;
        // The batch covers every slot with collectEnable set, not just the clicked one. Example:
        // if slots 1 and 3 are enabled, ids is [1, 3].
        if (slot.isClaimed()){
            trackEvent("gpage_onecollect_clk", "game_page");

            List<Integer> ids = new ArrayList<>();
            for (CoinSlot coinSlot : coinData.getSlots()){
                if (coinSlot.isCollectEnable()){
                    ids.add(coinSlot.getSlotNum());
                }
            }
            Collector = Transformations.map(
                getDefaultViewModel().getDataRepository2().getCollectRecordsByIds(ids) ,
                new Function<Resource<CoinCollectRecord>, CoinCollectRecord>() {
                    @Override
                    public CoinCollectRecord apply(Resource<CoinCollectRecord> input) {
                        return handleBatchResult(input);
                    }

                    public CoinCollectRecord handleBatchResult(Resource<CoinCollectRecord> result) {
                        // A null resource maps to null. On success the income is added to the
                        // shared model. The data is returned whether or not the call succeeded.
                        if (result == null) {
                            return null;
                        }
                        if (result.isSuccess()) {
                            shareViewModel.addCoins(result.getData().getIncome().floatValue());
                        }
                        return result.getData();
                    }
                }
            );
        }else {
            // The click event differs between collecting on one's own page and helping on a
            // friend's.
            if (friendUid != null && friendUid.equals(getDefaultViewModel().getAccid())) {
                trackEvent("gpage_collect_clk", "game_page");
            } else {
                trackEvent("gpage_helpclt_clk", "game_page");
            }
            // A MutableLiveData bridges the observer below to the caller. postValue delivers one
            // record or null per emission.
            final MutableLiveData<CoinCollectRecord> result = new MutableLiveData<>();
            Collector = result;
            viewModel.fetchCoinPage(friendUid , slot.getSlotNum()).observe(this, new Observer() {

                @Override
                public void onChanged(@Nullable Object o) {
                    handleSingleResult((Resource<CoinCollectRecord>) o);
                }

                public void handleSingleResult(@Nullable Resource<CoinCollectRecord> resource) {
                    // On success the expense is added to the shared total, and the record is put
                    // at index 0 of both coinData and the adapter, so the newest record comes
                    // first while paging still continues from the end.
                    if (resource.isSuccess()) {
                        CoinCollectRecord record = resource.getData();
                        result.postValue(resource.getData());
                        shareViewModel.addCoins(record.getExpense().floatValue());
                        coinData.getCollectRecords().add(0,record);
                        adapter.addRecord(record);
                    } else {
                        // The toast shows the ResponseCode message when the code is known, and
                        // otherwise a fixed fallback text. Posting null tells the caller the
                        // collect failed.
                        ResponseCode code = ResponseCode.fromCode(resource.getCode());
                        if (code != null) {
                            ToastUtil.showLongToast(getContext(), code.getMessage());
                        } else {
                            ToastUtil.showLongToast(getContext(), "拾取失败");
                        }
                        result.postValue(null);
                    }
                }
            });
        }
        return Collector;
    }

    @Override
    protected void markVisible(boolean visible) {
        super.markVisible(visible);
        dispatchVisibility(visible);
    }
    /**
     * Every call is recorded, visible or not. Tracking, resuming and refetching happen only after
     * setup; before that, setupViews replays the call.
     */
    private void dispatchVisibility(boolean visible){
        userVisible = true;
        pendingRefresh = visible;
        if(viewReady){
            trackEvent("gpage_exp", "game_page");
            if (!isSelf) {
                trackEvent("othgpage_exp", "others_gpage");
            }
            // Starts the "gpage_time_sys" timing; stopGame ends it by passing false.
            costTime("gpage_time_sys", "game_page", null, true);

            slotContainer.resume();

            if (!visible) {
                // 去除屏蔽列表
                hiddenIds.clear();
            }
            // Each time this runs after setup, it observes the index for friendUid. A non-null
            // index has the hidden ids removed from its collect-enable users and then replaces
            // coinData.
            getDefaultViewModel().getDataRepository2().observeIndex(friendUid)
                .observe(this, new Observer() {

                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleUpdate((CoinIndex) o);
                    }

                    public void handleUpdate(@Nullable CoinIndex index) {
                        if (index != null) {
                            if (index.getCollectEnableUsers() != null) {
                                for (String id : hiddenIds) {
                                    index.getCollectEnableUsers().remove(id);
                                }
                            }
                            updateCoinData(index);
                        }
                    }
                });
        }
    }


    @Override
    protected void markInvisible() {
        super.markInvisible();
        userVisible = false;
        if(viewReady){
            stopGame();
        }
    }

    /**
     * Pauses the slots, ends the timing that dispatchVisibility started, and unregisters the
     * listener held under key 2.
     */
    private void stopGame() {
        slotContainer.pause();
        costTime("gpage_time_sys", "game_page" ,null ,false);
        getDefaultViewModel().getRepositoryProvider().getListenerRepository().unregister(2);
    }

    /**
     * The argument must not be null when it differs from coinData, since its record list is used
     * right away. Example: if coinData holds 20 loaded records and a fresh index arrives with 5,
     * those 5 are replaced by the 20, so paging keeps its place.
     */
    private void updateCoinData(CoinIndex coinIndex) {
        // keep the records already loaded (the first call passes coinData itself)
        if (coinIndex != coinData) {
            coinIndex.getCollectRecords().clear();
            coinIndex.getCollectRecords().addAll(coinData.getCollectRecords());
        }
        coinData = coinIndex;
        slotContainer.updateRecord(coinIndex , isSelf);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // slotContainer is bound only in setupViews, so it may still be null here.
        if (slotContainer != null) {
            slotContainer.release();
        }
    }

    /**
     * Holds the header views; bind must run before setFriend. A click before setFriend opens
     * nothing, because uid is still empty.
     */
    private static class FriendHeader {
        private ImageView avatar;
        private TextView nickname;
        private View root;
        private String uid;

        void bind(View root) {
            this.root = root;
            avatar = root.findViewById(R.id.headimg);
            nickname = root.findViewById(R.id.nickname);
            View.OnClickListener clk = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(uid)) {
                        BimaRouter.MainRouter.openHomepage(uid, new FriendSourceInfo(0));
                    }
                }
            };
            avatar.setOnClickListener(clk);
            nickname.setOnClickListener(clk);
        }

        void setFriend(CoinUser user) {
            uid = user.getAccountId();
            // Shows the nickname followed by a fixed suffix.
            nickname.setText(user.getNickname() + "的小行星");
            BMImageLoader.displayAvatar26(avatar, user.getIcon());
        }
    }
}
