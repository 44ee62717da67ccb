/*
 * Shows a paged weekly coin ranking for one account in a RecyclerView through DetailWeekAdapter. A
 * toolbar rules button opens a fixed message dialog. The adapter is fed from the shared CoinIndex:
 * page 0 from CoinViewModel.loadCoins replaces its week records, load-more pages are appended, and
 * the dismissed-id list refills its collect-enabled users. The page counter is shared by loadData
 * and the load-more source. The viewed user's profile comes from DataRepository2, either at once
 * or when observed.
 */
package com.netease.bima.coin.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.LoadMoreSource;
import com.netease.bima.appkit.ui.base.adpter.OnItemClickListener;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.helper.ToolbarScrollHelper;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.coin.adapter.week.DetailWeekAdapter;
import com.netease.bima.coin.adapter.week.WeekRankItem;
import com.netease.bima.coin.viewmodel.CoinViewModel;
import com.netease.bima.coin.viewmodel.CoinWeekRecordViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.coin.CoinWeekRecord;
import com.netease.bima.core.session.DataRepository2;

import java.util.List;

public class CoinWeekRecordFragment extends BMFragment {

    private CoinIndex coinIndex;
    private CoinViewModel coinViewModel;
    private String uid;
    /**
     * True when the shown account is the signed-in one. TextUtils.equals treats two nulls as
     * equal.
     */
    private boolean isSelf;

    private CoinWeekRecordViewModel recordViewModel;
    private DetailWeekAdapter adapter;
    @BindView(R2.id.collect_record_list)
    public RecyclerView collectRecordList;
    private BMCompatToolbar toolbar;

    /**
     * Index of the next page to request. loadData leaves it at 1 after asking for page 0. Each
     * load-more request uses the current value and then advances it.
     */
    private int page = 0;

    public static CoinWeekRecordFragment newInstance(CoinIndex coinIndex, String uid) {
        CoinWeekRecordFragment f = new CoinWeekRecordFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", coinIndex);
        // onCreate reads this value back with getString.
        b.putSerializable("uid", uid);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coinIndex = (CoinIndex) getArguments().getSerializable("data");
        uid = getArguments().getString("uid");
        isSelf = TextUtils.equals(uid, getDefaultViewModel().getAccid());
        coinViewModel = getViewModel(CoinViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_week_record_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The toolbar is looked up by hand because ButterKnife binds only the list here. Its
        // right-hand rules text opens the dialog below.
        toolbar = (BMCompatToolbar) view.findViewById(R.id.tool_bar);
        ToolbarOptions cfg = new ToolbarOptions();
        cfg.title = getString(R.string.title_week_record);
        cfg.rightText = getString(R.string.rule);
        cfg.backgroundColor = ContextCompat.getColor(view.getContext(), R.color.coin_background);
        toolbar.setupWithOptions(cfg);
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("rlist_rule_clk", "ranking_list");
                DialogHelper.showMessageDialog(v.getContext(), "榜单规则", "1. 每周日晚上24点周排名将重新生成\n2. 星钻排行榜上的数据实时更新", R.string.ok);
            }
        });
    }

    /**
     * A null member is ignored, so the adapter keeps whatever self user it already has.
     */
    private void showMember(@Nullable CoinUser member) {
        if (null != member) {
            adapter.setSelfUser(member);
        }
    }

    /**
     * pos and record come from CoinViewModel.findCurrentCoin in the dismissed-id observer.
     */
    private void showRecord(int pos, CoinWeekRecord record) {
        adapter.updateSelfRecord(pos, record);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recordViewModel = ViewModelProviders.of(this).get(CoinWeekRecordViewModel.class);

        adapter = new DetailWeekAdapter(this, uid, new OnItemClickListener<WeekRankItem>() {
            @Override
            public void onClick(View itemView, int flag, WeekRankItem data) {
                handleItemClick(itemView, flag, data);
            }

            @Override
            public boolean onLongClick(View itemView, int flag, WeekRankItem data) {
                return handleItemLongClick(itemView, flag, data);
            }

            public void handleItemClick(View itemView, int flag, WeekRankItem data) {
                // Clicking any item asks the view model to dismiss that record's account id, then
                // redraws every row. Long clicks are not consumed.
                coinViewModel.dismiss(data.getRecord().getAccountId());
                adapter.notifyDataSetChanged();
            }

            public boolean handleItemLongClick(View itemView, int flag, WeekRankItem data) {
                return false;
            }
        });
        // Nested scrolling is off, and the toolbar is attached to the list so its look follows the
        // list's scroll.
        collectRecordList.setNestedScrollingEnabled(false);
        collectRecordList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        collectRecordList.setLayoutManager(layoutManager);
        ToolbarScrollHelper.attachToRecyclerView(toolbar, collectRecordList);
        // getStateLiveData requests page number page and advances the counter. After loadData, the
        // first load-more asks for page 1 and leaves page at 2. A successful non-empty page is
        // appended to coinIndex and the adapter rebinds. An empty successful page marks the end on
        // the controller. Failed pages change nothing.
        final LoadMoreController loadMoreController = new LoadMoreController(collectRecordList);
        loadMoreController.bind(this, new LoadMoreSource() {
            @Override
            public LiveData getResultLiveData() {
                return null;
            }

            @Override
            public LiveData getStateLiveData() {
                return Transformations.map(coinViewModel.loadCoins(page++), new Function<Resource<List<CoinWeekRecord>>, Void>() {
                    @Override
                    public Void apply(Resource<List<CoinWeekRecord>> page) {
                        return handlePage(page);
                    }

                    public Void handlePage(Resource<List<CoinWeekRecord>> page) {
                        if (page.isSuccess()) {
                            if (page.getData().size() == 0) {
                                loadMoreController.setEndReached(true);
                                adapter.notifyDataSetChanged();
                            } else {
                                coinIndex.getWeekRecords().addAll(page.getData());
                                adapter.setData(coinIndex);
                            }
                        }
                        return null;
                    }
                });
            }
        });
        // The controller is shown as the adapter's footer after the records.
        adapter.setFooterView(loadMoreController);

        // The adapter first shows whatever records coinIndex already holds, before any page
        // arrives.
        adapter.setData(coinIndex);
        DataRepository2 repository = getDefaultViewModel().getDataRepository2();
        // A cached user is shown at once. Otherwise the user is observed for this fragment's
        // lifetime and shown on each delivery.
        CoinUser member = repository.getUser(uid);
        if (null != member) {
            showMember(member);
        } else {
            repository.observeUser(uid).observe(this, new Observer<CoinUser>() {
                @Override
                public void onChanged(@Nullable CoinUser member) {
                    onMemberChanged(member);
                }

                public void onMemberChanged(@Nullable CoinUser member) {
                    showMember(member);
                }
            });
        }
        loadData();
    }

    private void loadData() {
        // Each time the dismissed-id list changes, coinIndex's collect-enabled users are replaced
        // with it and the adapter rebinds. If the view model reports a current record, its
        // position and record are passed to the adapter as the self record.
        coinViewModel.getDismissedIdsData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> accids) {
                handleDismissed(accids);
            }

            public void handleDismissed(@Nullable List<String> dismissed) {
                coinIndex.getCollectEnableUsers().clear();
                coinIndex.getCollectEnableUsers().addAll(dismissed);
                adapter.setData(coinIndex);
                Pair<Integer, CoinWeekRecord> selected = coinViewModel.findCurrentCoin();
                if (null != selected) {
                    showRecord(selected.first, selected.second);
                }
            }
        });


        // The first request is always page 0. Once it is issued, the counter moves to 1, so
        // load-more continues with page 1.
        page = 0;

        coinViewModel.loadCoins(page).observe(this, new Observer<Resource<List<CoinWeekRecord>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<CoinWeekRecord>> listk) {
                handleRecords(listk);
            }

            public void handleRecords(@Nullable Resource<List<CoinWeekRecord>> listk) {
                // A successful first page replaces the records already in coinIndex rather than
                // appending. Other results leave the list unchanged.
                if (listk.isSuccess()) {
                    coinIndex.getWeekRecords().clear();
                    coinIndex.getWeekRecords().addAll(listk.getData());
                    adapter.setData(coinIndex);
                }
            }
        });
        page++;
    }
}
