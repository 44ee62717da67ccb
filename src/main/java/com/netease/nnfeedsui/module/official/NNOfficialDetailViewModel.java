/*
 * Holds the data for an official account's detail page: its profile, its follow state and a paged
 * list of its news. A Provider method gets the instance scoped to a fragment or activity and sets
 * the official id, which every request uses, with null sent as an empty string. loadNews requests
 * the page after the stored publish-time and id anchor. NewsLoaded then appends that page through
 * the base class's list processing, moves the anchor to the last item and flags when no pages
 * remain. Follow changes and profile loads post their results to LiveData, and failures are logged
 * and shown as toasts or posted to the base error LiveData.
 */
package com.netease.nnfeedsui.module.official;

import kotlin.collections.CollectionsKt;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.BaseActivity;
import com.netease.base.BaseFragment;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo;
import com.netease.nnfeedsui.module.feeds.viewmodel.NNFeedsListBaseViewModel;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.Collection;
import java.util.List;

public final class NNOfficialDetailViewModel extends NNFeedsListBaseViewModel {
   /**
    * Paging anchor: the publish time and id of the last item loaded, both null until a page has
    * been loaded.
    */
   private Long lastPublishTime;
   private String lastId;
   private String officialId = "";
   private final String tag;
   /**
    * Written with postValue, so callbacks on any thread can update them; observers receive the
    * values on the main thread.
    */
   private MutableLiveData<Boolean> followState;
   private MutableLiveData<NNOfficialBaseInfo> infoLiveData;
   private MutableLiveData<Boolean> noMoreLiveData;
   public static final NNOfficialDetailViewModel.Provider Companion = new NNOfficialDetailViewModel.Provider((DefaultConstructorMarker)null);

   public final void setOfficialId(String officialId) {
      this.officialId = officialId;
   }

   public final String getTag() {
      return this.tag;
   }

   public final MutableLiveData<Boolean> getFollowState() {
      return this.followState;
   }

   public final MutableLiveData<NNOfficialBaseInfo> getInfoLiveData() {
      return this.infoLiveData;
   }

   public final MutableLiveData<Boolean> getNoMoreLiveData() {
      return this.noMoreLiveData;
   }

   public final void setLastPublishTime(Long lastPublishTime) {
      this.lastPublishTime = lastPublishTime;
   }

   public final void setLastId(String lastId) {
      this.lastId = lastId;
   }

   public final void loadNews() {
      // Clearing leaves newsInfos with just the incoming page, so processNewsList(2) appends only
      // new items and last() reads this page's final item.
      this.getNewsInfos().clear();
      NNServerApi api = NNServerApi.get();
      String id;
      if ((id = this.officialId) == null) {
         id = "";
      }

      // Requests up to FeedsConfig.commentPageSize items after the current anchor.
      Observable request = api.getOfficialNews(id, this.lastPublishTime, Integer.valueOf(FeedsConfig.commentPageSize), this.lastId);
      Function1 onNext = (Function1)new NNOfficialDetailViewModel.NewsLoaded();
      Function1 onError = (Function1)new NNOfficialDetailViewModel.NewsLoadError();
      Function0 onComplete = (Function0)new NNOfficialDetailViewModel.NewsLoadComplete();
      // The argument order is request, error, complete, next.
      RxExtensionsKt.subscribeWithCallbacks(request, onError, onComplete, onNext);
   }

   /**
    * state 0 means unfollow and any other value means follow. The posted follow state comes from
    * this argument, not from the response value, and is posted only after the request succeeds.
    */
   public final void updateFollow(final int state) {
      NNServerApi api = NNServerApi.get();
      String id;
      if ((id = this.officialId) == null) {
         id = "";
      }

      RxExtensionsKt.ioToMain(api.focusOfficial(id, state)).subscribe((Consumer)(new Consumer<Boolean>() {
         public final void accept(Boolean result) {
            if (state == 0) {
               NNOfficialDetailViewModel.this.getFollowState().postValue(false);
            } else {
               NNOfficialDetailViewModel.this.getFollowState().postValue(true);
            }

         }
      }), (Consumer)(new Consumer<Throwable>() {
         public final void accept(Throwable error) {
            LogUtil2.debug(NNOfficialDetailViewModel.this.getTag(), error.getMessage());
            // The failure toast appends the raw error message.
            ToastUtils.showToast((CharSequence)("操作失败，请稍后重试" + error.getMessage()));
         }
      }));
   }

   public final void loadOfficialInfo() {
      NNServerApi api = NNServerApi.get();
      String id;
      if ((id = this.officialId) == null) {
         id = "";
      }

      Observable<NNOfficialBaseInfo> request = api.getOfficialInfo(id);
      Function1 onNext = (Function1)new NNOfficialDetailViewModel.InfoLoaded();
      Function1 onError = (Function1)new NNOfficialDetailViewModel.InfoLoadError();
      // The mask 2 marks the completion callback as omitted, so the helper's default is used in
      // place of the null passed.
      RxExtensionsKt.subscribeWithCallbacks$default(request, onError, (Function0)null, onNext, 2, (Object)null);
   }

   public NNOfficialDetailViewModel() {
      this.tag = "NNOfficialDetailViewModel";
      this.followState = new MutableLiveData<>();
      this.infoLiveData = new MutableLiveData<>();
      this.noMoreLiveData = new MutableLiveData<>();
   }

   private final class NewsLoaded extends Lambda implements Function1 {
      public Object invoke(Object news) {
         this.onLoaded((List)news);
         return Unit.INSTANCE;
      }

      public final void onLoaded(List<? extends NNNewsInfo> news) {
         Intrinsics.checkParameterIsNotNull(news, "it");
         if (!((Collection)news).isEmpty()) {
            NNOfficialDetailViewModel.this.getNewsInfos().addAll((Collection)news);
            // Appends the page to voList (load type 2, at the bottom); that posts loadFinished.
            NNOfficialDetailViewModel.this.processNewsList(2);
            // The last loaded item is the paging anchor for the next request.
            NNOfficialDetailViewModel.this.setLastPublishTime(Long.valueOf(CollectionsKt.last(NNOfficialDetailViewModel.this.getNewsInfos()).publishTime));
            NNOfficialDetailViewModel.this.setLastId(CollectionsKt.last(NNOfficialDetailViewModel.this.getNewsInfos()).id);
            // A page shorter than requested is the last one; for example, asking for N and
            // receiving N-3 posts noMore. A full page leaves noMore unset, so the next call may
            // return an empty list, which posts noMore below.
            if (news.size() < FeedsConfig.commentPageSize) {
               NNOfficialDetailViewModel.this.getNoMoreLiveData().postValue(true);
            }
         } else {
            NNOfficialDetailViewModel.this.getNoMoreLiveData().postValue(true);
         }
      }

      NewsLoaded() {
         super(1);
      }
   }

   private final class NewsLoadError extends Lambda implements Function1 {
      public Object invoke(Object error) {
         this.onError((Throwable)error);
         return Unit.INSTANCE;
      }

      public final void onError(Throwable error) {
         Intrinsics.checkParameterIsNotNull(error, "it");
         LogUtil2.debug(NNOfficialDetailViewModel.this.getTag(), error.getMessage());
         // News errors reach the UI through the base class's error LiveData, not a toast.
         NNOfficialDetailViewModel.this.getErrorLiveData().postValue(error);
      }

      NewsLoadError() {
         super(1);
      }
   }

   private final class NewsLoadComplete extends Lambda implements Function0 {
      public Object invoke() {
         this.onComplete();
         return Unit.INSTANCE;
      }

      public final void onComplete() {
         LogUtil2.debug(NNOfficialDetailViewModel.this.getTag(), "");
      }

      NewsLoadComplete() {
         super(0);
      }
   }

   private final class InfoLoaded extends Lambda implements Function1 {
      public Object invoke(Object info) {
         this.onLoaded((NNOfficialBaseInfo)info);
         return Unit.INSTANCE;
      }

      public final void onLoaded(NNOfficialBaseInfo info) {
         Intrinsics.checkParameterIsNotNull(info, "it");
         // postValue may be called from a background thread; if several values are posted before
         // the main thread runs, only the latest is delivered.
         NNOfficialDetailViewModel.this.getInfoLiveData().postValue(info);
      }

      InfoLoaded() {
         super(1);
      }
   }

   private final class InfoLoadError extends Lambda implements Function1 {
      public Object invoke(Object error) {
         this.onError((Throwable)error);
         return Unit.INSTANCE;
      }

      public final void onError(Throwable error) {
         Intrinsics.checkParameterIsNotNull(error, "it");
         LogUtil2.debug(NNOfficialDetailViewModel.this.getTag(), error.getMessage());
         ToastUtils.showToast((CharSequence)("获取公众号信息失败，请稍后重试" + error.getMessage()));
      }

      InfoLoadError() {
         super(1);
      }
   }

   public static final class Provider {
      /**
       * ViewModelProviders returns the same instance for the same fragment, so this also
       * overwrites the id on an existing view model.
       */
      public final NNOfficialDetailViewModel obtainForFragment(BaseFragment context, String officialId) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         NNOfficialDetailViewModel viewModel = ViewModelProviders.of((Fragment)context).get(NNOfficialDetailViewModel.class);
         viewModel.setOfficialId(officialId);
         Intrinsics.checkExpressionValueIsNotNull(viewModel, "viewModel");
         return viewModel;
      }

      /**
       * Scoped to the activity, so fragments of that activity that use this share one instance and
       * one official id.
       */
      public final NNOfficialDetailViewModel obtainForActivity(BaseActivity context, String officialId) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         NNOfficialDetailViewModel viewModel = ViewModelProviders.of((FragmentActivity)context).get(NNOfficialDetailViewModel.class);
         viewModel.setOfficialId(officialId);
         Intrinsics.checkExpressionValueIsNotNull(viewModel, "viewModel");
         return viewModel;
      }

      private Provider() {
      }

      public Provider(DefaultConstructorMarker marker) {
         this();
      }
   }

    // Static forms of the companion members, for the Kotlin callers.
    public static NNOfficialDetailViewModel obtainForFragment(BaseFragment context, String officialId) {
        return Companion.obtainForFragment(context, officialId);
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static NNOfficialDetailViewModel obtainForActivity(BaseActivity context, String officialId) {
        return Companion.obtainForActivity(context, officialId);
    }
}
