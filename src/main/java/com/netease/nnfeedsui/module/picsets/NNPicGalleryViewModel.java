/*
 * Loads a picture-set article and its related articles and publishes each through its own
 * LiveData. loadPicSetNews requests the article details and, on success, replaces the current
 * article while keeping its scene, recId and alg values. loadRelatedNews requests the related list
 * and marks each entry with a fixed scene before publishing it. Failures of either request are
 * only logged. getPicSets and getPicSetCount read the pictures of whichever article is current.
 */
package com.netease.nnfeedsui.module.picsets;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNPicSetImage;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.Iterator;
import java.util.List;

public final class NNPicGalleryViewModel extends ViewModel {

    /**
     * Current article. Its picset array drives getPicSets and getPicSetCount.
     */
    private MutableLiveData<NNNewsInfo> newsInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<List<NNNewsInfo>> relatedLiveData = new MutableLiveData<>();
    private final String tag = "NNPicGalleryViewModel";

    public final MutableLiveData<NNNewsInfo> getNewsInfoLiveData() {
        return this.newsInfoLiveData;
    }

    /**
     * Null when no article is loaded or the article has no picset.
     */
    public final NNPicSetImage[] getPicSets() {
        NNNewsInfo value = this.newsInfoLiveData.getValue();
        return value != null ? value.picset : null;
    }

    public final int getPicSetCount() {
        NNPicSetImage[] picSets = getPicSets();
        // A missing article or picture array counts as zero, so callers can loop without a null
        // check.
        return picSets == null ? 0 : picSets.length;
    }

    public final MutableLiveData<List<NNNewsInfo>> getRelatedLiveData() {
        return this.relatedLiveData;
    }

    /**
     * The start time is logged before the request and the end time in the result callback, so the
     * two log lines bracket the request. A null newsId logs the start but sends no request.
     */
    public final void loadPicSetNews(String newsId) {
        LogUtil2.verbose(tag, "getPicSetNews开始时间：" + DateFormatUtils.getCurrentTimeSeconds());
        if (newsId != null) {
            final class DetailErrorCallback extends Lambda implements Function1 {
                DetailErrorCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onError((Throwable) o);
                    return Unit.INSTANCE;
                }

                /**
                 * The failure is only logged with its message, and the LiveData keeps its previous
                 * value.
                 */
                public final void onError(Throwable it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    LogUtil2.verbose(NNPicGalleryViewModel.getTag(NNPicGalleryViewModel.this),
                            "\u83b7\u53d6\u56fe\u96c6\u65b0\u95fb\u4fe1\u606f\u5931\u8d25\uff1a" + it.getMessage());
                }
            }
            final class DetailResultCallback extends Lambda implements Function1 {
                DetailResultCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onResult((NNNewsInfo) o);
                    return Unit.INSTANCE;
                }

                // Carries the scene and recommendation data of the current news over to the loaded one.
                public final void onResult(NNNewsInfo info) {
                    Intrinsics.checkParameterIsNotNull(info, "it");
                    LogUtil2.verbose(NNPicGalleryViewModel.getTag(NNPicGalleryViewModel.this),
                            "getPicSetNews\u63a5\u53e3\u7ed3\u675f\u65f6\u95f4\uff1a" + DateFormatUtils.getCurrentTimeSeconds());
                    // Each field is read from the article being replaced. If none is loaded yet,
                    // all three become null on the new article. For example, a current scene of
                    // "x" is copied onto the loaded article.
                    NNNewsInfo value = NNPicGalleryViewModel.this.getNewsInfoLiveData().getValue();
                    info._scene = value != null ? value._scene : null;
                    NNNewsInfo value1 = NNPicGalleryViewModel.this.getNewsInfoLiveData().getValue();
                    info.recId = value1 != null ? value1.recId : null;
                    NNNewsInfo value2 = NNPicGalleryViewModel.this.getNewsInfoLiveData().getValue();
                    info.alg = value2 != null ? value2.alg : null;
                    // postValue rather than setValue, so this callback may run on any thread.
                    // Observers receive the value on the main thread, and if several posts arrive
                    // before delivery, only the last one is seen.
                    NNPicGalleryViewModel.this.getNewsInfoLiveData().postValue(info);
                }
            }
            // Both callbacks are inner classes of this ViewModel, which gives them its LiveData
            // and, through getTag, its private tag.
            RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getPicSetDetail$default(NNServerApi.get(), newsId, null, 2, null),
                    new DetailErrorCallback(), null, new DetailResultCallback(), 2, null);
        }
    }

    /**
     * Same null-id rule as loadPicSetNews, but without the timing logs.
     */
    public final void loadRelatedNews(String newsId) {
        if (newsId != null) {
            final class RelatedErrorCallback extends Lambda implements Function1 {
                RelatedErrorCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onError((Throwable) o);
                    return Unit.INSTANCE;
                }

                /**
                 * Only logged; the related LiveData keeps its previous list.
                 */
                public final void onError(Throwable it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    LogUtil2.verbose(NNPicGalleryViewModel.getTag(NNPicGalleryViewModel.this),
                            "\u83b7\u53d6\u56fe\u96c6\u76f8\u5173\u63a8\u8350\u65b0\u95fb\u4fe1\u606f\u5931\u8d25\uff1a"
                            + it.getMessage());
                }
            }
            final class RelatedResultCallback extends Lambda implements Function1 {
                RelatedResultCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    onResult((List) o);
                    return Unit.INSTANCE;
                }

                public final void onResult(List<? extends NNNewsInfo> it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    Iterator<? extends NNNewsInfo> iterator = it.iterator();
                    while (iterator.hasNext()) {
                        // Overwrites any scene the server sent, so each related entry carries
                        // scene "r_1".
                        iterator.next()._scene = "r_1";
                    }
                    // setValue works only on the main thread, so this result must be delivered
                    // there, unlike the detail result, which uses postValue.
                    NNPicGalleryViewModel.this.getRelatedLiveData().setValue((List<NNNewsInfo>) it);
                }
            }
            RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getPicSetRelated$default(NNServerApi.get(), newsId, 0, 2, null),
                    new RelatedErrorCallback(), null, new RelatedResultCallback(), 2, null);
        }
    }

    /**
     * Static accessor so the local callback classes can read the private tag.
     */
    public static final String getTag(NNPicGalleryViewModel model) {
        return model.tag;
    }
}
