/*
 * Loads lists of account entries from the server and publishes them to observers through two
 * LiveData fields, one for results and one for errors. fetchExposureTimes is the entry point for
 * the focus list: it reads the current user's stored exposure times into the shared map, then
 * loads the focused accounts, flagging each one as new when its newest item was published after
 * its last exposure. fetchRecommended is a separate single request with no flagging. Callbacks use
 * postValue, so they may run on any thread.
 */
package com.netease.nnfeedsui.module.official;

import io.reactivex.rxkotlin.SubscribersKt;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.base.BaseFragment;
import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.NNDbDaoProvider;
import com.netease.nnfeedsui.data.NNFeedsDao;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo;
import com.netease.nnfeedsui.data.model.NNOfficialExposureDTO;
import com.netease.nnfeedsui.data.model.NNSubscribeNewestInfo;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公众号列表ViewModel
 */
public final class NNOfficialViewModel extends ViewModel {

    public static final Companion Companion = new Companion();

    private final String tag;

    private MutableLiveData<List<NNOfficialBaseInfo>> feedsLiveData;

    private MutableLiveData<Throwable> errorLiveData;

    /**
     * Maps an id to its last exposure time; fetchExposureTimes refills it and loadOfficialList
     * reads it, falling back to the SDK default for ids not present.
     */
    private HashMap<String, Long> exposureTimes;

    public NNOfficialViewModel() {
        tag = "NNOfficalViewModel";
        feedsLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        exposureTimes = new HashMap<>();
    }

    /**
     * Lets the anonymous callbacks in fetchExposureTimes reach the private loadOfficialList.
     */
    public static final void access$reloadList(NNOfficialViewModel $this) {
        $this.loadOfficialList();
    }

    public final String getTag() {
        return tag;
    }

    /**
     * feedsLiveData用于通知更新主要列表视图
     */
    public final MutableLiveData<List<NNOfficialBaseInfo>> getFeedsLiveData() {
        return feedsLiveData;
    }

    public final MutableLiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * exposureTimes 用于缓存当前列表的曝光时间，key 为公众号 id
     */
    public final HashMap<String, Long> getExposureTimes() {
        return exposureTimes;
    }

    /**
     * 请求公众号列表，结果通过 feedsLiveData 发布，失败通过 errorLiveData 发布
     */
    public final void fetchRecommended() {
        Observable observable = NNServerApi.get().getRecommendOfficials(FeedsConfig.investPageSize, 2);
        // Results go to feedsLiveData as given; errors are logged and posted to errorLiveData.
        Function1<ArrayList<NNOfficialBaseInfo>, Unit> onNext = new Function1<ArrayList<NNOfficialBaseInfo>, Unit>() {
            @Override
            public Unit invoke(ArrayList<NNOfficialBaseInfo> it) {
                NNOfficialViewModel.this.getFeedsLiveData().postValue(it);
                return Unit.INSTANCE;
            }
        };
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable it) {
                LogUtil2.e(NNOfficialViewModel.this.getTag(), it.getMessage());
                NNOfficialViewModel.this.getErrorLiveData().postValue(it);
                return Unit.INSTANCE;
            }
        };
        // Completion runs the no-op EmptyActionSecond, so only a value or an error changes the
        // LiveData.
        RxExtensionsKt.subscribeWithCallbacks(observable, onError, EmptyActionSecond.INSTANCE, onNext);
    }

    /**
     * 读取当前用户的曝光时间缓存，随后加载公众号列表
     */
    public final void fetchExposureTimes() {
        NNFeedsDao dao = NNDbDaoProvider.Companion.getInstance();
        FeedsSdk sdk = FeedsSdk.getInstance();
        NNUser user = sdk.getUser();
        String userId = user.getUserId();
        Maybe exposures = RxExtensionsKt.ioToMain(dao.queryOfficialExposures(userId));
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable it) {
                // A failed query still loads the list, using whatever exposure times the map
                // already held.
                NNOfficialViewModel.access$reloadList(NNOfficialViewModel.this);
                return Unit.INSTANCE;
            }
        };
        Function1<List<NNOfficialExposureDTO>, Unit> onNext = new Function1<List<NNOfficialExposureDTO>, Unit>() {
            @Override
            public Unit invoke(List<NNOfficialExposureDTO> it) {
                // The map is cleared before refilling so times from an earlier query do not
                // linger; if an id appears twice, the last DTO's time wins.
                NNOfficialViewModel.this.getExposureTimes().clear();
                for (NNOfficialExposureDTO dto : it) {
                    NNOfficialViewModel.this.getExposureTimes().put(dto.getId(), dto.getLastExposureTime());
                }
                NNOfficialViewModel.access$reloadList(NNOfficialViewModel.this);
                return Unit.INSTANCE;
            }
        };
        // If the query completes with no value, only the no-op EmptyActionFirst runs and the list
        // is not loaded.
        SubscribersKt.subscribeBy(exposures, onError, EmptyActionFirst.INSTANCE, onNext);
    }

    /**
     * 加载公众号列表，并根据曝光时间标记每个公众号是否有新内容
     */
    private final void loadOfficialList() {
        Observable<ArrayList<NNOfficialBaseInfo>> observable = NNServerApi.get().getFocusOfficials();
        Function1<ArrayList<NNOfficialBaseInfo>, Unit> onNext = new Function1<ArrayList<NNOfficialBaseInfo>, Unit>() {
            @Override
            public Unit invoke(ArrayList<NNOfficialBaseInfo> it) {
                // With an empty map every entry uses the default time; otherwise only ids missing
                // from the map fall back to it.
                if (NNOfficialViewModel.this.getExposureTimes().size() > 0) {
                    for (NNOfficialBaseInfo info : it) {
                        Long lastExposureTime = NNOfficialViewModel.this.getExposureTimes().get(info.getId());
                        if (lastExposureTime == null) {
                            FeedsSdk sdk = FeedsSdk.getInstance();
                            lastExposureTime = sdk.getDefaultExposureTime();
                        }
                        if (info.getNewestInfo() != null) {
                            long exposureTime = lastExposureTime;
                            NNSubscribeNewestInfo newestInfo = info.getNewestInfo();
                            // Example: a last exposure of 1000 and a newest publish time of 1500
                            // give hasNewInfo true, while 1500 and 1500 give false. Entries
                            // without newest info keep their earlier flag.
                            info.setHasNewInfo(exposureTime < (newestInfo != null ? newestInfo.getPublishTime() : null));
                        }
                    }
                } else {
                    for (NNOfficialBaseInfo info : it) {
                        FeedsSdk sdk = FeedsSdk.getInstance();
                        long exposureTime = sdk.getDefaultExposureTime();
                        if (info.getNewestInfo() != null) {
                            info.getNewestInfo().getPublishTime();
                            NNSubscribeNewestInfo newestInfo = info.getNewestInfo();
                            info.setHasNewInfo(exposureTime < (newestInfo != null ? newestInfo.getPublishTime() : null));
                        }
                    }
                }
                // The list is posted only after every entry is flagged, so observers see the final
                // flags.
                NNOfficialViewModel.this.getFeedsLiveData().postValue(it);
                return Unit.INSTANCE;
            }
        };
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable it) {
                LogUtil2.e(NNOfficialViewModel.this.getTag(), it.getMessage());
                NNOfficialViewModel.this.getErrorLiveData().postValue(it);
                return Unit.INSTANCE;
            }
        };
        RxExtensionsKt.subscribeWithCallbacks$default(observable, onError, null, onNext, 2, null);
    }

    public static final class Companion {

        private Companion() {
        }

        public final NNOfficialViewModel forFragment(BaseFragment context) {
            // ViewModelProviders returns the same instance for the same fragment until it is
            // finally destroyed, so the map and LiveData survive configuration changes.
            NNOfficialViewModel model = ViewModelProviders.of((Fragment) context).get(NNOfficialViewModel.class);
            return model;
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static NNOfficialViewModel forFragment(BaseFragment context) {
        return Companion.forFragment(context);
    }
}
