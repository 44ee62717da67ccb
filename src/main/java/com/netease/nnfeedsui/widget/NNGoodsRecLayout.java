/*
 * Inflates the goods block, connects its list to an adapter over a shared items list and at once
 * requests up to REC_SIZE investable goods from the server. On success the items are replaced, the
 * adapter is refreshed, the inner layout is shown or hidden by whether any goods came back, and
 * the goods are published through goodsList; on failure an empty list is published instead.
 * Detaching from the window disposes a request that has not finished and flags it, so the next
 * attach starts the load again.
 */
package com.netease.nnfeedsui.widget;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.module.goods.activity.NNGoodsListActivity;
import com.netease.nnfeedsui.module.goods.adapter.InvestableGoodsAdapter;
import com.netease.nnfeedsui.util.ExposureUtils;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods block of the today-invest page: the goods open for investing today, loaded on
 * construction. The page watches getGoodsList to learn whether there are any; the block shows
 * only when there are.
 */
public final class NNGoodsRecLayout extends FrameLayout {
    /**
     * Goods shown in the block; a page of this size is asked for.
     */
    private static final int REC_SIZE = 3;
    /**
     * Scene of the today-invest block, as the server tells it from the goods list (2).
     */
    private static final int REC_SCENE = 1;

    /**
     * Holds the outcome of the last load for observers; a failure publishes an empty list instead
     * of leaving it unset, so the page can hide the block either way.
     */
    private final MutableLiveData<List<NNInvestableGoods>> goodsList = new MutableLiveData<>();
    /**
     * The adapter holds this same list instance, so updates clear and refill it in place and then
     * notify, instead of replacing it.
     */
    private final List<NNInvestableGoods> items = new ArrayList<>();
    private InvestableGoodsAdapter adapter;
    private RecyclerView recyclerView;
    private Disposable loadDisposable;
    /**
     * True only when a detach cut off a running load; it tells onAttachedToWindow to reload once.
     */
    private boolean loadCancelled;

    public NNGoodsRecLayout(Context context) {
        this(context, null);
    }

    public NNGoodsRecLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.nn_layout_rec_goods, this);
        findViewById(R.id.tv_jump_to_see_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NNGoodsListActivity.Companion.start(context, "today_invest");
            }
        });
        adapter = new InvestableGoodsAdapter(items);
        recyclerView = findViewById(R.id.rv_goods_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Loading starts from the constructor, before the view is attached, so the first request
        // runs even if the view is never shown.
        loadGoods();
    }

    private void loadGoods() {
        Function1<List<NNInvestableGoods>, Unit> onGoods = new Function1<List<NNInvestableGoods>, Unit>() {
            @Override
            public Unit invoke(List<NNInvestableGoods> goods) {
                items.clear();
                items.addAll(goods);
                adapter.notifyDataSetChanged();
                // The inner layout is hidden rather than this FrameLayout, so an empty result
                // collapses the block's content while the view itself stays in the hierarchy.
                findViewById(R.id.ll_goods_layout).setVisibility(goods.isEmpty() ? View.GONE : View.VISIBLE);
                goodsList.setValue(goods);
                return Unit.INSTANCE;
            }
        };
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable it) {
                LogUtil2.verbose("NNGoodsRecLayout", "获取商品失败：" + it.getMessage());
                goodsList.setValue(new ArrayList<NNInvestableGoods>());
                return Unit.INSTANCE;
            }
        };
        // The disposable is kept so onDetachedFromWindow can cancel a request still in flight.
        loadDisposable = RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getInvestableGoods$default(
                NNServerApi.get(), REC_SCENE, REC_SIZE, 1, null, 8, null), onError, null, onGoods, 2, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadCancelled) {
            loadCancelled = false;
            loadGoods();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an unfinished request is cancelled and flagged; a load that has already delivered
        // leaves loadCancelled false, so reattaching does not fetch again.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadCancelled = true;
        }
    }

    public LiveData<List<NNInvestableGoods>> getGoodsList() {
        return goodsList;
    }

    /**
     * Reports the goods rows now on screen as exposed.
     */
    public void trackExposure() {
        ExposureUtils.instance.exposeVisibleChildren(recyclerView);
    }
}
