/*
 * A ViewModel that loads the hot comments for a news item and then the ids of comments the current
 * user has liked. loadHotComment posts the comment list and, only on success, chains into
 * loadLikedComments. The liked ids go into the shared CommentLikeHelper instance, and
 * likeStatusLiveData then signals true, or null on failure. Observers of the like status should
 * read the helper after it fires. The nested Companion has no members.
 */
package com.netease.nnfeedsui.widget;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNCommentLike;
import com.netease.nnfeedsui.data.model.NNHotComment;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.module.comment.CommentLikeHelper;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NNSelectedCommentViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * The latest hot-comment list. An empty list means the request failed.
     */
    private MutableLiveData<List<NNNewsCommentInfo>> commentsLiveData = new MutableLiveData<>();
    /**
     * true after liked ids have been stored in CommentLikeHelper, null after a failed like
     * request.
     */
    private MutableLiveData<Boolean> likeStatusLiveData = new MutableLiveData<>();

    public final static class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @NotNull
    public final MutableLiveData<List<NNNewsCommentInfo>> getCommentsLiveData() {
        return commentsLiveData;
    }

    @NotNull
    public final MutableLiveData<Boolean> getLikeStatusLiveData() {
        return likeStatusLiveData;
    }

    public final void loadHotComment(@NotNull String newsId) {
        Intrinsics.checkParameterIsNotNull(newsId, "newsId");
        Observable<NNHotComment> call = NNServerApi.get().getHotComments(newsId);

        RxExtensionsKt.subscribeWithCallbacks$default(call, new Function1<Throwable, Unit>() {
            @Override // Function1
            public Unit invoke(Throwable p0) {
                accept(p0);
                return Unit.INSTANCE;
            }

            public final void accept(@NotNull Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                LogUtil2.error("NNSelectedCommentViewModel", it.getMessage());
                // A failure posts an empty list and does not request likes.
                commentsLiveData.postValue(CollectionsKt.emptyList());
            }
        }, null, new Function1<NNHotComment, Unit>() {
            @Override // Function1
            public Unit invoke(NNHotComment p0) {
                accept(p0);
                return Unit.INSTANCE;
            }

            public final void accept(@NotNull NNHotComment it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                commentsLiveData.postValue(it.getCommentData());
                // Likes are fetched only after the comments are posted, so likeStatusLiveData
                // always fires after commentsLiveData for the same load.
                loadLikedComments(newsId);
            }
        }, 2, null);
    }


    public final void loadLikedComments(@NotNull String infoId) {
        Intrinsics.checkParameterIsNotNull(infoId, "infoId");
        NNServerApi instance = NNServerApi.get();
        FeedsSdk sdk = FeedsSdk.getInstance();
        NNUser user;
        String userId;
        // The user id becomes the empty string when the SDK instance, its user or that user's id
        // is missing; the request is still sent.
        if (sdk == null) {
            userId = "";
        } else if ((user = sdk.getUser()) == null) {
            userId = "";
        } else if ((userId = user.getUserId()) == null) {
            userId = "";
        }

        Observable<NNCommentLike> call = instance.getCommentLikeUsers(infoId, userId);
        RxExtensionsKt.subscribeWithCallbacks$default(call, new Function1<Throwable, Unit>() {
            @Override // Function1
            public Unit invoke(Throwable p0) {
                accept(p0);
                return Unit.INSTANCE;
            }

            public final void accept(@NotNull Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                LogUtil2.error("NNSelectedCommentViewModel", "网络获取点赞列表失败");
                // null marks failure, so observers can tell it apart from the true that success
                // posts.
                likeStatusLiveData.postValue(null);
            }
        }, null, new Function1<NNCommentLike, Unit>() {
            @Override // Function1
            public Unit invoke(NNCommentLike p0) {
                accept(p0);
                return Unit.INSTANCE;
            }

            public final void accept(@NotNull NNCommentLike it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // The LinkedHashSet drops duplicate ids and keeps the server's order.
                Set<String> arraySet = new LinkedHashSet<>();
                arraySet.addAll(it.getCommentIds());
                CommentLikeHelper.getInstance().setLikedIds(arraySet);
                // Posted after the helper is updated, so an observer that reacts to this value
                // reads the new ids.
                likeStatusLiveData.postValue(Boolean.valueOf(true));
                LogUtil2.error("NNSelectedCommentViewModel", "网络获取点赞列表成功");
            }
        }, 2, null);
    }

}
