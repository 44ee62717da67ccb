/*
 * Loads the articles related to a picture set and binds them onto a fixed set of item views.
 * loadRelated fetches the list, tags each entry with scene "r_1" and stores it. bindItems pairs
 * entries with item views by index, fills each view's title and cover, and hides views left
 * without an entry. Until the list has arrived, bindItems does nothing, so callers must bind after
 * the LiveData holds a value.
 */
package com.netease.nnfeedsui.module.picsets;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNThumbnailInfo;
import com.netease.nnfeedsui.util.RxExtensionsKt;
import com.netease.nnfeedsui.widget.NNPicSetItemView;

import im.yixin.media.BMImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NNRelatedPicSetViewModel extends ViewModel {
    private final String tag = "NNRelatedPicSetViewModel";
    /**
     * Holds an ArrayList rather than a List, so the result callback has to cast the server's list.
     */
    private final MutableLiveData<ArrayList<NNNewsInfo>> relatedLiveData = new MutableLiveData();

    public final MutableLiveData<ArrayList<NNNewsInfo>> getRelatedLiveData() {
        return this.relatedLiveData;
    }

    /**
     * A null newsId sends no request. A failed request is only logged and leaves the previous list
     * in place.
     */
    public final void loadRelated(String newsId) {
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

                public final void onError(Throwable it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    LogUtil2.verbose(NNRelatedPicSetViewModel.getTag(NNRelatedPicSetViewModel.this),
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
                        iterator.next()._scene = "r_1";
                    }
                    // The cast requires the received list to be an ArrayList; any other List type
                    // throws ClassCastException here. setValue also has to run on the main thread.
                    NNRelatedPicSetViewModel.this.getRelatedLiveData().setValue((ArrayList) it);
                }
            }
            RxExtensionsKt.subscribeWithCallbacks$default(NNServerApi.DefaultImpls.getPicSetRelated$default(NNServerApi.get(), newsId, 0, 2, null),
                    new RelatedErrorCallback(), null, new RelatedResultCallback(), 2, null);
        }
    }

    public final void bindItems(List<? extends NNPicSetItemView> itemViews) {
        // Needs at least one item view and a loaded, non-empty list; otherwise no view changes.
        if (itemViews != null && !itemViews.isEmpty() && this.relatedLiveData.getValue() != null) {
            ArrayList<NNNewsInfo> value = this.relatedLiveData.getValue();
            if (value == null || value.size() != 0) {
                ArrayList<NNNewsInfo> value2 = this.relatedLiveData.getValue();
                if (value2 == null) {
                    Intrinsics.throwNpe();
                }
                // Binds only as many pairs as both lists allow. With 5 related entries and 3
                // views, entries 0 to 2 go to views 0 to 2 and entries 3 and 4 are not shown.
                int min = Math.min(value2.size(), itemViews.size());
                for (int i = 0; i < min; i++) {
                    NNNewsInfo news = value2.get(i);
                    NNPicSetItemView itemView = itemViews.get(i);
                    // The article is stored as the view's tag so it can be looked up later from
                    // the view.
                    itemView.setTag(news);
                    TextView textView = itemView.getTitleTv();
                    Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.titleTv");
                    textView.setText(news.title);
                    // The cover comes from the first image only. With no images, the cover view
                    // keeps what it showed before.
                    if (news.imgList != null) {
                        List<NNThumbnailInfo> list = news.imgList;
                        Intrinsics.checkExpressionValueIsNotNull(list, "news.imgList");
                        if (!list.isEmpty()) {
                            BMImageLoader.displayImage(itemView.getCoverIV(), news.imgList.get(0).url);
                        }
                    }
                }
                // Item views without related news are hidden.
                if (itemViews.size() > value2.size()) {
                    int size = value2.size();
                    int size2 = itemViews.size();
                    while (size < size2) {
                        // INVISIBLE, so hidden views keep their space. With 2 related and 4
                        // views, views 2 and 3 are hidden.
                        itemViews.get(size).setVisibility(View.INVISIBLE);
                        size++;
                    }
                }
            }
        }
    }

    public static final String getTag(NNRelatedPicSetViewModel model) {
        return model.tag;
    }
}
