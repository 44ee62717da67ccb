/*
 * Pages through the users who invested in one news item. loadUsers either restarts from the first
 * page or continues after the last held user, using that user's invest id and create time as the
 * cursor. appendPage converts the response, updates hasMoreLiveData, keeps a running items list
 * and publishes the new page through itemsLiveData. Whether an extra trailing entry is added
 * depends on whether the held items would fill the screen height. newsId must be set, through
 * Companion.forActivity or setNewsId, before loading.
 */
package com.netease.nnfeedsui.module.invest.viewmodel;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import com.netease.base.NNBaseViewModel;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.ApiException;
import com.netease.nnfeedsui.data.NNBaseVOs;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNContentInvestUsers;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;
import java.util.List;

public final class NNContentInvestUsersViewModel extends NNBaseViewModel {
    public static final Companion Companion = new Companion();

    private final String TAG = "NNContentInvestUsersViewModel";
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public String newsId;
    private final List<NNBaseVO> items = new ArrayList<>();
    private final MutableLiveData<List<NNBaseVO>> itemsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasMoreLiveData = new MutableLiveData<>();

    public final void setNewsId(@NonNull String newsId) {
        this.newsId = newsId;
    }

    @NonNull
    public final List<NNBaseVO> getItems() {
        return items;
    }

    @NonNull
    public final MutableLiveData<List<NNBaseVO>> getItemsLiveData() {
        return itemsLiveData;
    }

    @NonNull
    public final MutableLiveData<Boolean> getHasMoreLiveData() {
        return hasMoreLiveData;
    }

    public final void loadUsers(final boolean refresh) {
        // A refresh skips the cursor so the first page is requested. The old items are only
        // cleared once that page arrives, so a failed refresh keeps them.
        final Pair<Integer, Long> cursor = refresh ? null : lastItemCursor();
        Observable<List<NNContentInvestUsers>> call = NNServerApi.get().getInvestUsers(
                newsId,
                cursor == null ? null : cursor.getFirst(),
                cursor == null ? null : cursor.getSecond(),
                FeedsConfig.feedPageSize);

        RxExtensionsKt.subscribeWithCallbacks$default(call, it -> {
            LogUtil2.verbose(TAG, "获取投资人数据失败：" + String.valueOf(it));
            getStateLiveData().setValue(ApiException.from(it));
            return Unit.INSTANCE;
        }, null, users -> {
            // Clears any earlier error state before the new page is applied.
            getStateLiveData().setValue(null);
            appendPage(refresh, users);
            return Unit.INSTANCE;
        }, 2, null);

    }

    private void appendPage(boolean refresh, @NonNull List<NNContentInvestUsers> page) {
        List<NNBaseVO> vos = NNBaseVOs.companion.toBaseVOs(4, CollectionsKt.toMutableList(page));
        hasMoreLiveData.setValue(page.size() >= FeedsConfig.feedPageSize);
        if (refresh) {
            items.clear();
        }
        items.addAll(vos);
        // The extra NNBaseVO(5, null) goes only into vos, which was already copied into items, so
        // it never becomes the cursor. It is added when the held items fill the screen and the
        // last page was short.
        if (needsMoreLoading(items.size()) && Boolean.FALSE.equals(hasMoreLiveData.getValue())) {
            vos.add(new NNBaseVO(5, null));
        }
        itemsLiveData.setValue(CollectionsKt.toMutableList(vos));
    }

    /**
     * Compares the height of itemsCount rows at 60dp each with the content height less 45dp and
     * 30dp. Example at a density of 2 with a content height of 1000px: available is 1000 - 90 - 60
     * = 850px and rows are 120px, so 7 items (840px) return false and 8 items (960px) return true.
     */
    private boolean needsMoreLoading(int itemsCount) {
        int availableHeight = ScreenUtil2.getContentHeight() - ScreenUtil2.dp2px(45.0F) - ScreenUtil2.dp2px(30.0F);
        int itemsHeight = ScreenUtil2.dp2px(60.0F) * itemsCount;
        return itemsHeight >= availableHeight;
    }

    @Nullable
    private Pair<Integer, Long> lastItemCursor() {
        if (items.isEmpty()) {
            return null;
        }
        Object data = CollectionsKt.last(items).getData();
        if (data != null && (data instanceof NNContentInvestUsers)) {
            return new Pair<>(((NNContentInvestUsers) data).getInvestId(), ((NNContentInvestUsers) data).getCreateTime());
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        @NonNull
        public final NNContentInvestUsersViewModel forActivity(@NonNull FragmentActivity activity, @NonNull String newsId) {
            NNContentInvestUsersViewModel model = ViewModelProviders.of(activity).get(NNContentInvestUsersViewModel.class);
            // The same instance is returned for the same activity, so newsId is replaced on each
            // call and applies to later loads.
            model.setNewsId(newsId);
            return model;
        }
    }
}
