/*
 * Renders the coin home page for one user, and adds counters, tasks and ranking lists only when
 * that user is the signed-in account. onCreate reads the uid and an initial CoinIndex from the
 * arguments and fetches the view models; onViewCreated then binds views, wires observers and
 * listeners, and binds that initial index. bindCoinIndex stores the current index and pushes it to
 * the slot container, adapters and counters. It is fed by the arguments, by the self-index stream
 * and by loadCoinIndex on every markVisible. Slot taps return LiveData of the collect result, and
 * a session listener registered in onActivityCreated shows a task guide once.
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
import android.support.v4.widget.NestedScrollView;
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
import butterknife.OnClick;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.helper.ToolbarScrollHelper;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.util.ScrollTracker;
import com.netease.bima.appkit.viewmodel.Home2ContentViewModel;
import com.netease.bima.article.FeedManager;
import com.netease.bima.coin.R;
import com.netease.bima.coin.adapter.collect.CollectRecordAdapter2;
import com.netease.bima.coin.adapter.collect.CollectRecordBaseAdapter;
import com.netease.bima.coin.adapter.week.HomeWeekAdapter;
import com.netease.bima.coin.helper.CoinGuideHelper;
import com.netease.bima.coin.helper.CoinHint;
import com.netease.bima.coin.helper.CoinLoadDataProcessHelper;
import com.netease.bima.coin.task.TaskAwardPresenter;
import com.netease.bima.coin.viewmodel.CoinShareViewModel;
import com.netease.bima.coin.viewmodel.CoinViewModel;
import com.netease.bima.coin.widget.CoinSlotContainer;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.coin.CoinSlot;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.coin.CoinWeekRecord;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.format.FloatFormatter;
import com.netease.bima.core.session.DataRepository2;
import com.netease.bima.core.session.ListenerRepository;
import com.netease.bima.stat.StatTracker;

import im.yixin.media.BMImageLoader;
import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CoinHomeFragment extends BMFragment implements Observer,
    CoinSlotContainer.CoinSlotClickListener {

    /**
     * Account ids removed from the collect-enable users of every index that loadCoinIndex
     * delivers, before that index is bound. The set is emptied on each markVisible after the
     * first.
     */
    private Set<String> removedIds = new HashSet<>();

    /**
     * Raw Observer callback for the listener-repository registration in onActivityCreated. Every
     * value is cast to ListenerRepository.Event, so values of any other type would throw
     * ClassCastException.
     */
    @Override
    public void onChanged(@Nullable Object o) {
        onSessionEvent((ListenerRepository.Event) o);
    }

    /**
     * Each task entry sends two tracking events before navigating. The power and daily entries
     * open the tasks screen in different modes, and the bonus entry opens the today-invest feed.
     */
    @OnClick(R.id.coin_power_task)
    public void onClickPowerTask() {
        trackEvent("gpage_activity_clk", "game_page");
        trackEvent("gpage_task_clk", "game_page");
        CoinTasksActivity.launch(getContext());
    }

    @OnClick(R.id.coin_daily_task)
    public void onClickDailyTask() {
        trackEvent("gpage_more_clk", "game_page");
        trackEvent("gpage_diatask_clk", "game_page");
        CoinTasksActivity.launchWithCoinType(getContext());
    }

    @OnClick(R.id.coin_bonus_task)
    public void onClickBonusTask() {
        trackEvent("gpage_more_clk", "game_page");
        trackEvent("gpage_redevl_clk", "game_page");
        FeedManager.getInstance().showTodayInvest(getContext());
    }

    @OnClick(R.id.invite_btn)
    public void onClickInviteFriend() {
        trackEvent("gpage_invite_clk", "game_page");
        BimaRouter.MainRouter.openInvite(getContext());
    }

    /**
     * The arguments carry the uid and the index as a Serializable. onCreate reads them back under
     * the same keys, so the keys here and there must stay in step.
     */
    public static CoinHomeFragment newInstance(String uid, CoinIndex coinIndex) {
        CoinHomeFragment fragment = new CoinHomeFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putSerializable("coin_index", coinIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.contentLayout)
    public View contentLayout;
    @BindView(R.id.coin_slot_container)
    public CoinSlotContainer slotContainer;
    @BindView(R.id.coin_icon)
    public ImageView coinIcon;
    @BindView(R.id.friend_layout)
    public ViewGroup friendLayout;
    @BindView(R.id.list_layout)
    public View listLayout;
    @BindView(R.id.coin_collect_record_list)
    public RecyclerView collectRecordList;
    @BindView(R.id.coin_week_record_list)
    public RecyclerView weekRecordList;
    @BindView(R.id.nickname)
    public TextView nameTextView;
    @BindView(R.id.invite_empty_view)
    public View emptyView;
    @BindView(R.id.sequence)
    public TextView sequenceTextView;
    @BindView(R.id.head_image)
    public ImageView headImageView;
    @BindView(R.id.coin_strategy)
    public View coinStrategy;
    @BindView(R.id.power_count)
    public TextView powerCount;
    @BindView(R.id.coin_count)
    public TextView coinCount;
    @BindView(R.id.count_layout)
    public View countLayout;
    @BindView(R.id.friends_layout)
    public View friendView;
    @BindView(R.id.task_layout)
    public ViewGroup taskLayout;
    @BindView(R.id.info_layout)
    public ViewGroup infoLayout;
    @BindView(R.id.game_layout)
    public ViewGroup gameLayout;
    @BindView(R.id.coin_power_task)
    public View powerTask;
    @BindView(R.id.invite_empty)
    public View emptyInvite;
    @BindView(R.id.coin_daily_task_count)
    public TextView dailyTaskCount;
    @BindView(R.id.coin_bonus_task)
    public View bounudTask;
    @BindView(R.id.toolbar)
    public BMCompatToolbar toolbar;
    @BindView(R.id.coin_contentLayout)
    public NestedScrollView coinContentLayout;

    @BindView(R.id.coin_index_loading_layout)
    public View loadingLayout;
    /**
     * The latest bound index. It is null until one is bound, or after a null one is bound, and
     * null drives the error state in bindCoinIndex and refreshEmptyState.
     */
    private CoinIndex coinIndex;
    /**
     * True when the shown uid equals the signed-in account id. It decides which sections are
     * visible and whether the two adapters are created.
     */
    private boolean isSelfHome;
    /**
     * collectAdapter and weekAdapter are created only when isSelfHome is true; otherwise they stay
     * null.
     */
    private CollectRecordBaseAdapter collectAdapter;
    private HomeWeekAdapter weekAdapter;

    private String uid;
    private DataRepository2 coinDataHelper;
    private Home2ContentViewModel contentViewModel;
    private CoinLoadDataProcessHelper loadHelper;

    private TaskAwardPresenter dataLoader;
    private CoinHint taskHelper;
    private CoinShareViewModel shareViewModel;
    private CoinViewModel coinViewModel;
    /**
     * Guards updateSlotAnchor so the anchor is posted at most once per fragment instance.
     */
    private boolean anchorSet = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, uid and coinIndex stay null and isSelfHome stays false, so the page
        // is laid out as someone else's home.
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            coinIndex = (CoinIndex) getArguments().getSerializable("coin_index");
            isSelfHome = TextUtils.equals(uid, getDefaultViewModel().getAccid());
        }
        // shareViewModel comes from the activity-level provider and coinViewModel from the
        // fragment's own. coinDataHelper is the repository behind coinViewModel and serves the
        // later user, index, bundle and notify queries.
        shareViewModel = getActivityViewModel(CoinShareViewModel.class);
        coinViewModel = getViewModel(CoinViewModel.class);

        coinDataHelper = coinViewModel.getRepository();

        // markVisible starts this presenter and markInvisible stops it; onViewCreated hands it the
        // bundle stream.
        dataLoader = new TaskAwardPresenter(this);
    }
    
    private void applyShortBackground() {
        gameLayout.setBackgroundResource(R.drawable.coin_game_background_short);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coin_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The retry click shows loading again and reissues the index query. loadHelper must exist
        // before bindCoinIndex or refreshEmptyState run, because both call it.
        loadHelper = new CoinLoadDataProcessHelper(loadingLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHelper.showLoading();
                loadCoinIndex();
            }
        });

        // Loading stays visible until bindCoinIndex hides it or switches it to the error state.
        loadHelper.showLoading();

        //toolbar自定义
        ToolbarOptions options = new ToolbarOptions();
        options.backgroundColor = ContextCompat
            .getColor(view.getContext(), R.color.coin_background);
        toolbar.setupWithOptions(options);
        toolbar.getTitleTextView().setEllipsize(TextUtils.TruncateAt.MIDDLE);
        //调整header的visible
        infoLayout.setVisibility(isSelfHome ? View.VISIBLE : View.GONE);
        toolbar.setHomeAsUpIndicator(!isSelfHome);

        getDefaultViewModel().getUserSettings().putBoolean(false, "COIN_SHOW_GUIDE", false);

        slotContainer.setOnCoinSlotClickListener(this);
        slotContainer.setLifeCycleOwner(this);
        // The container receives the coin icon and the coin counter; the counter later becomes its
        // anchor in updateSlotAnchor.
        slotContainer.attachViews(coinIcon, coinCount);

        ScrollTracker.trackScrolls(collectRecordList, "gpage_slide", "game_page");

        // A cached user binds the header at once. Otherwise the header waits for the observed
        // user, and bindHeader ignores null emissions.
        CoinUser user = coinDataHelper.getUser(uid);
        if (user != null) {
            bindHeader(user);
        } else {
            coinDataHelper.observeUser(uid).observe(this, new Observer<CoinUser>() {
                @Override
                public void onChanged(@Nullable CoinUser coinUser) {
                    onUserChanged(coinUser);
                }

                private void onUserChanged(@Nullable CoinUser coinUser) {
                    bindHeader(coinUser);
                }
            });
        }
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BimaRouter.MainRouter.openHomepage(uid, new FriendSourceInfo());
            }
        });

        // Any change to the signed-in user's own index is bound here and replaces coinIndex, even
        // when this page shows another uid.
        coinDataHelper.observeSelfIndex().observe(this, new Observer<CoinIndex>() {
            @Override
            public void onChanged(@Nullable CoinIndex coinIndex) {
                onIndexChanged(coinIndex);
            }

            private void onIndexChanged(@Nullable CoinIndex coinIndex) {
                bindCoinIndex(coinIndex);
            }
        });
        // The record bundle stream is handed to the award presenter instead of being observed
        // here.
        LiveData<Resource<CoinRecordBundle>> bundles = coinDataHelper.observeBundle();
        dataLoader.observeAwards(bundles);

        coinDataHelper
            .observeEnabledNotifies().observe(this,
            new Observer<List<CoinNotify>>() {
                @Override
                public void onChanged(@Nullable List<CoinNotify> coinNotifies) {
                    onNotifiesChanged(coinNotifies);
                }

                // The daily-task marker shows when any notify has type DAILY_TASK and is either
                // enabled or carries a badge above zero. For example, a disabled DAILY_TASK with
                // badge 3 shows it, while one with badge 0 does not. A null or empty list hides
                // it.
                private void onNotifiesChanged(@Nullable List<CoinNotify> coinNotifies) {
                    if (coinNotifies == null || coinNotifies.size() == 0) {
                        CoinHomeFragment.this.dailyTaskCount.setVisibility(View.GONE);
                        return;
                    }
                    boolean found = false;
                    for (CoinNotify coinNotify : coinNotifies) {
                        if (coinNotify.getType()
                            == CoinMessageType.DAILY_TASK && (coinNotify.isEnabled()
                            || coinNotify.getBadge() > 0)) {
                            found = true;
                            break;
                        }
                    }
                    CoinHomeFragment.this.dailyTaskCount
                        .setVisibility(found ? View.VISIBLE : View.GONE);
                }
            }
        );

        emptyInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BimaRouter.MainRouter.openInvite(getContext());
            }
        });

        // The own home gets larger slot margins, the short background, the strategy, sequence,
        // counter and task sections, and click handlers on the two counters.
        if (isSelfHome) {
            slotContainer.setMargins(ScreenUtil.dip2px(15),
                ScreenUtil.dip2px(115),
                ScreenUtil.dip2px(75),
                ScreenUtil.dip2px(100));
            applyShortBackground();
            coinStrategy.setVisibility(View.VISIBLE);
            sequenceTextView.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.VISIBLE);
            // Both counter taps report the current value, or an empty string before any index is
            // bound. They then open the matching transaction screen with the current coinIndex,
            // which may be null.
            powerCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent("gpage_strength_clk", "game_page",
                        null,
                        new StatTracker.Builder()
                            .put("strength",
                                coinIndex != null ? coinIndex.getPowerStr() : "")
                            .getParams()
                        );
                    PowerTransactionActivity.start(getContext(), coinIndex);
                }
            });

            coinCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    trackEvent("gpage_diamond_clk", "game_page",
                        null,
                        new StatTracker.Builder()
                            .put("diamond",
                                coinIndex != null ? ("" + coinIndex.getCoin()) : "")
                            .getParams()
                        );
                    CoinTransactionActivity.start(getContext(), coinIndex);

                }
            });

        } else {
            // Other users' homes get a top-only slot margin and hide the self-only sections, and
            // their counters get no click handlers.
            slotContainer.setMargins(0, ScreenUtil.dip2px(50), 0, 0);
            coinStrategy.setVisibility(View.GONE);
            sequenceTextView.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
        }

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        collectRecordList.setLayoutManager(llm);
        collectRecordList.setNestedScrollingEnabled(false);
        // On another user's home collectAdapter stays null, so the list is given a null adapter.
        if (isSelfHome) {
        collectAdapter = new CollectRecordAdapter2(this, uid);
        collectAdapter.setRecordPage(coinIndex);
        }
        collectRecordList.setAdapter(collectAdapter);

        // The weekly list is set up only on the own home. setWeekListVisible also runs
        // refreshEmptyState, which reads coinIndex and loadHelper, so both must be ready at this
        // point.
        if (isSelfHome) {
        weekAdapter = new HomeWeekAdapter(this, uid, new ItemClickListener2() {
            @Override
            public void onClick(View view, int pos, Object item) {

            }

            @Override
            public boolean onLongClick(View view, int pos, Object item) {
                return false;
            }
        });
        weekAdapter.setData(coinIndex);
        weekRecordList.setAdapter(weekAdapter);

        LinearLayoutManager llm2 = new LinearLayoutManager(getContext());
        weekRecordList.setLayoutManager(llm2);
        weekRecordList.setNestedScrollingEnabled(false);

            setWeekListVisible(true);
        } else {
            setWeekListVisible(false);
        }
        coinStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackEvent("ststr_exp", "star_strategy");
                BimaRouter.CoinRouter.openDefaultCoinWebPage();
            }
        });

        // Binds the index passed in the arguments. If it is null, the page shows the error state
        // until loadCoinIndex or the self-index stream delivers one.
        bindCoinIndex(coinIndex);

        ToolbarScrollHelper.attachToNestedScrollView(toolbar, coinContentLayout, isSelfHome);

    }

    /**
     * Null users are ignored, so an empty emission does not blank a header already shown. The
     * toolbar title is the nickname followed by a fixed suffix.
     */
    private void bindHeader(@Nullable CoinUser coinUser) {
        if (coinUser != null) {
            nameTextView.setText(coinUser.getNickname());
            toolbar.setTitle(coinUser.getNickname() + "的小行星");
            BMImageLoader.displayAvatar40(headImageView, coinUser.getIcon());
        }
    }

    private void showListLayout() {
        listLayout.setVisibility(View.VISIBLE);
    }

    /**
     * dispatchVisibility and setWeekListVisible both end in refreshEmptyState, which may override
     * the visibility they just set.
     */
    public void dispatchVisibility(boolean visible) {
        if (visible) {
            collectRecordList.setVisibility(View.VISIBLE);
        } else {
            collectRecordList.setVisibility(View.GONE);
        }
        refreshEmptyState();
    }

    public void setWeekListVisible(boolean visible) {
        if (visible) {
            weekRecordList.setVisibility(View.VISIBLE);
        } else {
            weekRecordList.setVisibility(View.GONE);
        }
        refreshEmptyState();
    }

    /**
     * On the own home, a hidden weekly list also hides the collect list. A null index there shows
     * the error state; otherwise the invite view is chosen from the week record count. Other
     * users' homes only hide emptyView.
     */
    private void refreshEmptyState() {
        if (isSelfHome) {
            if (weekRecordList.getVisibility() == View.GONE) {
                collectRecordList.setVisibility(View.GONE);
            }

            if (coinIndex == null) {
                loadHelper.showError();
                emptyInvite.setVisibility(View.GONE);
            } else {
                loadHelper.hide();

                // With two or more records, emptyView is hidden. With exactly one record, the
                // invite shows only if that record is the signed-in account's own, meaning the
                // user is ranked alone. With zero records, the invite shows. For example, a single
                // record belonging to a friend leaves the invite hidden.
                if (coinIndex.getWeekRecords().size() > 1) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    boolean shouldShowEmpty = true;
                    if (coinIndex.getWeekRecords().size() == 1) {
                        CoinWeekRecord record = coinIndex.getWeekRecords().get(0);
                        if (getDefaultViewModel().getAccid().equals(record.getAccountId())) {
                            shouldShowEmpty = true;
                        } else {
                            shouldShowEmpty = false;
                        }
                    }
                    emptyInvite.setVisibility(shouldShowEmpty ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers this fragment under id 2 for session events. onSessionEvent unregisters the
        // same id after its first event, and markInvisible does too.
        getDefaultViewModel().getRepositoryProvider().getListenerRepository().register(2, this);

        contentViewModel = getActivityViewModel(Home2ContentViewModel.class);

        contentViewModel.getSecondaryTabs().observe(this, new Observer<Home2ContentViewModel.TabPosition>() {
            @Override
            public void onChanged(Home2ContentViewModel.TabPosition tp) {
                onTabChanged(tp);
            }

            // Acts only when the current secondary tab position is 2. Arriving from another tab
            // clears cached records, while reselecting the same tab scrolls the content back to
            // the top.
            private void onTabChanged(Home2ContentViewModel.TabPosition tp) {
                if (tp.getNow() == 2) {
                    if (tp.getPrev() != tp.getNow()) {
                        coinDataHelper.clearRecords();
                    } else {
                        coinContentLayout.scrollTo(0, 0);
                    }
                }
            }
        });

    }

    /**
     * Returns the LiveData through which the tapped slot's outcome is reported. A claimed slot and
     * an unclaimed slot take separate paths.
     */
    @Override
    public LiveData<CoinCollectRecord> onSlotClick(CoinSlot slot) {
        LiveData<CoinCollectRecord> data;
        // A claimed slot collects every slot in the current index whose isCollectEnable is true;
        // for example, enabled slots 2 and 5 give the id list [2, 5]. coinIndex must be non-null
        // on this path.
        if (slot.isClaimed()) {
            trackEvent("gpage_onecollect_clk", "game_page");
            List<Integer> list = new ArrayList<>();
            for (CoinSlot s : coinIndex.getSlots()) {
                if (s.isCollectEnable()) {
                    list.add(s.getSlotNum());
                }
            }

            // The mapping unwraps the Resource. A null input maps to null, and a success also adds
            // its income to the shared coin total. The data is passed on for success and failure
            // alike.
            data = Transformations.map(
                getDefaultViewModel().getDataRepository2().getCollectRecordsByIds(list),
                new Function<Resource<CoinCollectRecord>, CoinCollectRecord>() {
                    @Override
                    public CoinCollectRecord apply(Resource<CoinCollectRecord> input) {
                        CoinCollectRecord record;
                        if (input == null) {
                            record = null;
                        } else {
                            if (input.isSuccess()) {
                                shareViewModel.addCoins(input.getData().getIncome());
                            }
                            record = input.getData();
                        }
                        return record;
                    }
                }
            );
        } else {

            // Tracking differs between collecting on the own home and helping on another's. uid is
            // null-checked before equals.
            if (uid != null && uid.equals(getDefaultViewModel().getAccid())) {
                trackEvent("gpage_collect_clk", "game_page");
            } else {
                trackEvent("gpage_helpclt_clk", "game_page");
            }

            // The result is relayed through a MutableLiveData that the fetch observer fills.
            // postValue hands the value to the main thread for delivery.
            final MutableLiveData<CoinCollectRecord> result = new MutableLiveData<>();
            data = result;
            coinViewModel.fetchCoinPage(uid, slot.getSlotNum())
                .observe(this, new Observer<Resource<CoinCollectRecord>>() {
                    @Override
                    public void onChanged(@Nullable Resource<CoinCollectRecord> resource) {
                        onCollected(resource);
                    }

                    // On success, the record is posted and its income is added on the own home. On
                    // another's home its expense is added instead, and the record is prepended to
                    // the collect list. On failure, a toast shows the message of a known response
                    // code or a fixed fallback text, and null is posted so the caller sees the
                    // failure.
                    private void onCollected(@Nullable Resource<CoinCollectRecord> resource) {
                        if (resource.isSuccess()) {
                            CoinCollectRecord record = resource.getData();
                            result.postValue(resource.getData());
                            if (isSelfHome) {
                                shareViewModel.addCoins(record.getIncome());
                            } else {
                                shareViewModel.addCoins(record.getExpense());
                                coinIndex.getCollectRecords().add(0, record);
                                collectAdapter.setRecords(coinIndex.getCollectRecords());
                            }

                        } else {
                            ResponseCode responseCode = ResponseCode.fromCode(resource.getCode());
                            if (responseCode != null) {
                                ToastUtil.showLongToast(getContext(), responseCode.getMessage());
                            } else {
                                ToastUtil.showLongToast(getContext(), "拾取失败");
                            }
                            result.postValue(null);
                        }
                    }
                });
        }
        return data;
    }

    /**
     * Runs on each visibility. The order is tracking, the one-time slot anchor, resuming slots, a
     * fresh index load, then starting the award presenter. removedIds is kept only on the first
     * mark.
     */
    @Override
    protected void markVisible(boolean firstMark) {
        super.markVisible(firstMark);
        trackEvent("gpage_exp", "game_page");
        if (isSelfHome) {
            trackEvent("tag_star_clk", "tag");
        } else {
            trackEvent("othgpage_exp", "others_gpage");
        }
        // Paired with the same call passing false in markInvisible.
        costTime("gpage_time_sys", "game_page", null, true);

        if (isSelfHome && weekRecordList.getVisibility() == View.VISIBLE) {
            trackEvent("rlist_exp", "ranking_list");
        }

        updateSlotAnchor();

        slotContainer.resume();

        if (!firstMark) {
            removedIds.clear();
        }

        loadCoinIndex();

        dataLoader.start();
    }

    private void loadCoinIndex() {
        getDefaultViewModel().getDataRepository2().observeIndex(uid).observe(this, new Observer<CoinIndex>() {
            @Override
            public void onChanged(@Nullable CoinIndex coinIndex) {
                onIndexLoaded(coinIndex);
            }

            // A loaded index has removedIds dropped from its collect-enable users before it is
            // bound. A null result shows the error only when nothing was bound before, so a failed
            // refresh keeps the page already shown.
            private void onIndexLoaded(@Nullable CoinIndex coinIndex) {
                if (coinIndex != null) {
                    if (coinIndex.getCollectEnableUsers() != null) {
                        for (String id : removedIds) {
                            coinIndex.getCollectEnableUsers().remove(id);
                        }
                    }
                    bindCoinIndex(coinIndex);
                } else {
                    if (CoinHomeFragment.this.coinIndex == null) {
                        loadHelper.showError();
                    }
                }
            }
        });
    }

    /**
     * Sets the anchor at most once per instance, and only while resumed. A call made before resume
     * leaves anchorSet false, so a later markVisible can try again. The anchor is applied 200 ms
     * later through the container's message queue.
     */
    private void updateSlotAnchor() {
        if (isResumed() && !anchorSet) {
            anchorSet = true;

            slotContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slotContainer.setAnchorView(coinCount);
                }
            }, 200L);
        }
    }

    /**
     * Reverses markVisible: pauses the slots, stops the timer, drops the session listener and
     * stops the award presenter.
     */
    @Override
    protected void markInvisible() {
        super.markInvisible();
        slotContainer.pause();
        costTime("gpage_time_sys", "game_page", null, false);
        getDefaultViewModel().getRepositoryProvider().getListenerRepository().unregister(2);
        dataLoader.stop();
    }

    /**
     * Single entry point for index updates. It stores the index, then either shows the error or
     * hides loading and updates the sequence text and slots. On the own home it also refreshes
     * both adapters, the shared record and the two counters, with coins formatted by
     * FloatFormatter.formatFixed.
     */
    private void bindCoinIndex(CoinIndex coinIndex) {
        this.coinIndex = coinIndex;

        if (this.coinIndex == null) {
            loadHelper.showError();
        } else {
            loadHelper.hide();
            // %d needs an integral join sequence, which is placed inside a fixed text template.
            sequenceTextView.setText(String.format("第%d号小行星主人", this.coinIndex.getJoinSeq()));
            slotContainer.updateRecord(coinIndex, isSelfHome);
            if (isSelfHome) {
                collectAdapter.setRecordPage(coinIndex);
                weekAdapter.setData(coinIndex);
                shareViewModel.setShareRecord(coinIndex);
                powerCount.setText(String.format("引力 %s", this.coinIndex.getPowerStr()));
                coinCount.setText(String.format("星钻 %s", FloatFormatter.formatFixed(this.coinIndex.getCoin())));
                showListLayout();
            } else {
                showListLayout();
            }
        }

    }

    /**
     * Creates the guide helper, shows it on the bonus and power task views, then unregisters id 2
     * so the guide appears once per registration. The event itself is not read.
     */
    public void onSessionEvent(@Nullable ListenerRepository.Event event) {
        taskHelper = new CoinGuideHelper();
        taskHelper.show(new View[]{bounudTask, powerTask});   //显示引导
        getDefaultViewModel().getRepositoryProvider().getListenerRepository().unregister(2);
    }

    /**
     * Frees the slot container, whose lifecycle owner was set to this fragment in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        slotContainer.release();
    }
}
