/*
 * Loads the investors of a product in batches and publishes each batch for a list. loadUsers sends
 * NNServerApi.getGoodsInvestUsers the page value, the number of users already held and
 * feedPageSize. onUsersLoaded then wraps the results, appends them to users, updates
 * hasMoreLiveData and emits the batch through usersLiveData. Failures go to the inherited state
 * LiveData as an ApiException. Factory.obtain returns the activity-scoped instance and sets its
 * page, so users accumulates across calls while that activity's scope lives.
 */
package com.netease.nnfeedsui.module.goods.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.NNBaseViewModel;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.ApiException;
import com.netease.nnfeedsui.data.NNBaseVOs;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNGoodsInvestUser;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NNGoodsInvestUsersViewModel extends NNBaseViewModel {
    /**
     * Stays -1 until Factory.obtain sets it; loadUsers sends it unchanged with every request.
     */
    private int page = -1;
    private final String tag = "NNContentInvestUsersViewModel";
    /**
     * Holds every wrapped user loaded so far. Its size is the second argument of the next request,
     * and it never holds the end marker.
     */
    private final List<NNBaseVO> users = (List)(new ArrayList());
    private final MutableLiveData<List<NNBaseVO>> usersLiveData = new MutableLiveData();
    private final MutableLiveData<Boolean> hasMoreLiveData = new MutableLiveData();

    public static final NNGoodsInvestUsersViewModel.Factory factory;

    public final void setPage(int page) {
        this.page = page;
    }

    public final List<NNBaseVO> getUsers() {
        return this.users;
    }

    public final MutableLiveData<List<NNBaseVO>> getUsersLiveData() {
        return this.usersLiveData;
    }

    public final MutableLiveData<Boolean> getHasMoreLiveData() {
        return this.hasMoreLiveData;
    }

    /**
     * Two calls made before a response arrives both send the same user count, because users only
     * grows in onUsersLoaded.
     */
    public final void loadUsers() {
        final class ErrorCallback extends Lambda implements Function1 {
            ErrorCallback() {
                super(1);
            }

            public Object invoke(Object o) {
                this.onError((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void onError(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                LogUtil2.verbose(NNGoodsInvestUsersViewModel.this.tag, "获取投资人数据失败：" + it.getMessage());
                // setValue is the LiveData call that is allowed only on the main thread.
                NNGoodsInvestUsersViewModel.this.getStateLiveData().setValue(ApiException.from(it));
            }
        }
        final class UsersCallback extends Lambda implements Function1 {
            UsersCallback() {
                super(1);
            }

            public Object invoke(Object o) {
                this.onUsers((List) o);
                return Unit.INSTANCE;
            }

            public final void onUsers(List<NNGoodsInvestUser> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                addUsers(NNGoodsInvestUsersViewModel.this, it);
            }
        }
        RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.get()
                .getGoodsInvestUsers(this.page, this.getUserCount(), FeedsConfig.feedPageSize),
                (Function1) new ErrorCallback(), null, (Function1) new UsersCallback(), 2, null);
    }

    /**
     * hasMore is true only for a full batch: with feedPageSize 20, a batch of 20 gives true and a
     * batch of 13 gives false. The marker NNBaseVO(5, null) goes on this batch only when the list
     * fills the screen and hasMore is false. Because it is added after addAll, users never holds
     * it. Only this batch, as a fresh copy, is emitted, not the whole users list.
     */
    private final void onUsersLoaded(List<NNGoodsInvestUser> data) {
        List models = NNBaseVOs.companion.toBaseVOs(12, CollectionsKt.toMutableList((Collection) data));
        this.hasMoreLiveData.setValue(data.size() >= FeedsConfig.feedPageSize);
        this.users.addAll((Collection)models);
        if (this.isScreenFilled(this.users.size())
                && Intrinsics.areEqual(this.hasMoreLiveData.getValue(), false)) {
            models.add(new NNBaseVO(5, null));
        }

        this.usersLiveData.setValue(CollectionsKt.toMutableList((Collection) models));
    }

    /**
     * Compares the height of dataSize rows of 60dp with the content height minus 45dp and 30dp. At
     * density 3 with a content height of 1920px, the limit is 1920 - 135 - 90 = 1695. Ten rows
     * take 1800px and return true; nine rows take 1620px and return false.
     */
    private final boolean isScreenFilled(int dataSize) {
        int pid = ScreenUtil2.getContentHeight() - ScreenUtil2.dp2px(45.0F) - ScreenUtil2.dp2px(30.0F);
        int size = ScreenUtil2.dp2px(60.0F) * dataSize;
        return size >= pid;
    }

    private final int getUserCount() {
        return this.users.size();
    }

    static {
        NNGoodsInvestUsersViewModel.Factory instance = new NNGoodsInvestUsersViewModel.Factory((DefaultConstructorMarker)null);
        factory = instance;
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * ViewModelProviders returns the same instance for the same activity, so each call
         * overwrites page on that instance while users keeps its contents.
         */
        public final NNGoodsInvestUsersViewModel obtain(FragmentActivity activity, int page) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            ViewModel viewModel = ViewModelProviders.of(activity).get(NNGoodsInvestUsersViewModel.class);
            NNGoodsInvestUsersViewModel model = (NNGoodsInvestUsersViewModel)viewModel;
            model.setPage(page);
            Intrinsics.checkExpressionValueIsNotNull(model, "model");
            return model;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static bridge that lets the success callback reach the private onUsersLoaded.
     */
    public static final void addUsers(NNGoodsInvestUsersViewModel model,List data) {
        model.onUsersLoaded(data);
    }
}
