/*
 * Builds the row list for an article's comment page and loads newest comments page by page.
 * setNews, called by create on the fragment-scoped instance, sets the article id, which may start
 * the inherited like fetch, and requests a page. Each response goes through populateItems: the
 * first fills items with a news row, an elite section and a newest section, later ones only append
 * comments. cursor carries paging state between requests, and likeState plus three LiveData fields
 * report results, empty states and errors.
 */
package com.netease.nnfeedsui.module.comment.viewmodel;

import kotlin.collections.CollectionsKt;
import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNNewsCommentListInfo;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNSimpleUser;
import com.netease.nnfeedsui.module.comment.NNCommentListFragment;
import com.netease.nnfeedsui.module.feeds.CounterItem;
import com.netease.nnfeedsui.module.feeds.ListItem;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;
import java.util.List;

public final class NNCommentInfoViewModel extends NNBaseCommentLikeViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * Id of the last newest comment received; null until a non-empty page arrives, and sent with
     * each request as the paging point.
     */
    private String cursor;
    private CounterItem eliteHeader;
    /**
     * Created on the first response whenever it has a newest list, even an empty one, but placed
     * in items only if that list is non-empty; addItem relies on this.
     */
    private CounterItem newestHeader;
    private NNNewsInfo news = new NNNewsInfo();
    /**
     * getItems returns this same list, so callers see every row added here.
     */
    private List<ListItem<?>> items = (List<ListItem<?>>) new ArrayList();
    private MutableLiveData<Boolean> noCommentsLiveData = new MutableLiveData<>();
    private MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> noNewestLiveData = new MutableLiveData<>();

    public final NNNewsInfo getNews() {
        return this.news;
    }

    /**
     * Starts a comment load on every call and keeps items and cursor, so a second call on the same
     * instance treats the reply as a later page.
     */
    public final void setNews(NNNewsInfo news) {
        Intrinsics.checkParameterIsNotNull(news, "value");
        this.news = news;
        setInfoId(news.infoId);
        loadComments();
    }

    public final void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public final List<ListItem<?>> getItems() {
        return this.items;
    }

    public final CounterItem getNewestHeader() {
        return this.newestHeader;
    }

    public final MutableLiveData<Boolean> getNoCommentsLiveData() {
        return this.noCommentsLiveData;
    }

    public final MutableLiveData<Throwable> getErrorLiveData() {
        return this.errorLiveData;
    }

    public final MutableLiveData<Boolean> getNoNewestLiveData() {
        return this.noNewestLiveData;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final NNCommentInfoViewModel create(NNCommentListFragment fragment, NNNewsInfo news) {
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            Intrinsics.checkParameterIsNotNull(news, "news");
            // ViewModelProviders returns the same instance for the same fragment, so repeat calls
            // run setNews on it again and request another page.
            NNCommentInfoViewModel viewModel = ViewModelProviders.of(fragment).get(NNCommentInfoViewModel.class);
            viewModel.setNews(news);
            return viewModel;
        }
    }

    public NNCommentInfoViewModel() {
        setTag("NNCommentInfoViewModel");
    }

    /**
     * Requests the page after cursor; success updates cursor, rows and one state LiveData, failure
     * shows a toast and posts the error.
     */
    public final void loadComments() {
        NNServerApi serverApi = NNServerApi.get();
        String infoId = this.news.infoId;
        Intrinsics.checkExpressionValueIsNotNull(infoId, "news.infoId");
        Observable<NNNewsCommentListInfo> commentsCall = serverApi.getNewestComments(infoId, this.cursor);
        final class CommentsCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((NNNewsCommentListInfo) o);
                return Unit.INSTANCE;
            }

            public final void handle(NNNewsCommentListInfo it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // E.g. a page ending with comment c42 makes c42 the cursor for the next call.
                if (it.getNewest().size() > 0) {
                    NNCommentInfoViewModel.this.setCursor(((NNNewsCommentInfo) CollectionsKt.last((List) it.getNewest())).getId());
                }
                NNCommentInfoViewModel.this.populateItems(it);
                // Exactly one signal is posted: likeState when comments arrived, noComments when
                // the article has none at all, and noNewest when the total is non-zero but this
                // page is empty.
                if (it.getNewest().size() > 0) {
                    NNCommentInfoViewModel.this.setCursor(((NNNewsCommentInfo) CollectionsKt.last((List) it.getNewest())).getId());
                    NNCommentInfoViewModel.this.getLikeState().postValue(true);
                } else if (it.getTotalCount() == 0) {
                    NNCommentInfoViewModel.this.getNoCommentsLiveData().postValue(true);
                } else if (it.getNewest().size() == 0) {
                    NNCommentInfoViewModel.this.getNoNewestLiveData().postValue(true);
                }
            }

            CommentsCallback() {
                super(1);
            }
        }
        Function1<NNNewsCommentListInfo, Unit> onCommentsLoaded = (Function1) new CommentsCallback();
        final class CommentsErrorCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void handle(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                LogUtil2.verbose(NNCommentInfoViewModel.this.getTag(), "获取评论信息失败");
                // Unlike the like fetch, a comment failure is shown to the user as well as posted
                // to errorLiveData.
                ToastUtils.showToast((CharSequence) "获取评论信息失败");
                NNCommentInfoViewModel.this.getErrorLiveData().postValue(it);
            }

            CommentsErrorCallback() {
                super(1);
            }
        }
        // mask 2 leaves the onComplete callback at its default
        RxExtensionsKt.subscribeWithCallbacks$default(commentsCall, (Function1) new CommentsErrorCallback(), null, onCommentsLoaded, 2, null);
    }

    /**
     * Inserts a row directly under the newest header, at the top of the newest comments; nothing
     * is added while that header has not been created.
     */
    public final void addItem(ListItem<?> listItem) {
        Intrinsics.checkParameterIsNotNull(listItem, "item");
        if (this.newestHeader != null) {
            List<ListItem<?>> list = this.items;
            CounterItem counterItem = this.newestHeader;
            if (counterItem == null) {
                Intrinsics.throwNpe();
            }
            // Example: items [news, eliteHeader, e1, newestHeader, c1] gives index 3, so the row
            // lands at 4, before c1.
            int indexOf = list.indexOf(counterItem);
            if (indexOf >= 0) {
                this.items.add(indexOf + 1, listItem);
                return;
            }
            // The header exists but is unlisted when the first page had no newest comments, so it
            // is appended first and the row follows it.
            List<ListItem<?>> list2 = this.items;
            CounterItem counterItem2 = this.newestHeader;
            if (counterItem2 == null) {
                Intrinsics.throwNpe();
            }
            list2.add(counterItem2);
            this.items.add(listItem);
        }
    }

    /**
     * Only an empty items list gets the full layout, so the first response decides the headers;
     * any later response only adds its newest comments at the end.
     */
    public final void populateItems(NNNewsCommentListInfo commentInfo) {
        Intrinsics.checkParameterIsNotNull(commentInfo, "commentInfo");
        if (this.items.size() == 0) {
            // The news row reads the news field each time getData is called, so it shows the
            // current article rather than the one set when the row was built.
            ListItem newsItem = new ListItem() {
                @Override
                public Object getData() {
                    return getNewsInfo();
                }

                @Override
                public int getViewType() {
                    return 0;
                }

                public NNNewsInfo getNewsInfo() {
                    return NNCommentInfoViewModel.this.getNews();
                }
            };
            this.items.add(newsItem);
            if (commentInfo.getElite() != null && commentInfo.getElite().size() > 0) {
                List<ListItem<?>> list = this.items;
                // Counts the elite comments in this response.
                this.eliteHeader = new CounterItem(commentInfo.getElite().size(), 3);
                list.add(this.eliteHeader);
                for (NNNewsCommentInfo eliteComment : commentInfo.getElite()) {
                    NNNewsInfo newsInfo = this.news;
                    NNSimpleUser author = newsInfo != null ? newsInfo.author : null;
                    // Each comment is stamped with the article author's id, or an empty string
                    // when there is none, before it is wrapped.
                    String userId = author != null && author.getUserId() != null ? author.getUserId() : "";
                    eliteComment.setAuthorId(userId);
                    this.items.add(new EliteCommentItem(eliteComment));
                }
            }
            if (commentInfo.getNewest() != null) {
                // Unlike the elite header, this counts totalCount, so with 3 comments on the page
                // and 40 in all it shows 40.
                this.newestHeader = new CounterItem(commentInfo.getTotalCount(), 2);
                if (commentInfo.getNewest().size() > 0) {
                    this.items.add(this.newestHeader);
                }
                for (NNNewsCommentInfo newestComment : commentInfo.getNewest()) {
                    NNNewsInfo newsInfo = this.news;
                    NNSimpleUser author = newsInfo != null ? newsInfo.author : null;
                    String userId = author != null && author.getUserId() != null ? author.getUserId() : "";
                    newestComment.setAuthorId(userId);
                    this.items.add(new NewestCommentItem(newestComment));
                }
            }
        } else if (commentInfo.getNewest() != null && commentInfo.getNewest().size() > 0) {
            for (NNNewsCommentInfo moreComment : commentInfo.getNewest()) {
                this.items.add(new MoreNewestCommentItem(moreComment));
            }
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static NNCommentInfoViewModel create(NNCommentListFragment fragment, NNNewsInfo news) {
        return Companion.create(fragment, news);
    }
}
