/*
 * Holds the article id and loads which comments the current user has liked, for the comment view
 * models that extend it. Setting the id starts a like fetch unless the shared CommentLikeHelper
 * already reports itself initialized. fetchLikes sends the article id and user id to the server,
 * stores the returned comment ids in that helper and posts likeState; subclasses post likeState
 * too and change tag so log lines name them.
 */
package com.netease.nnfeedsui.module.comment.viewmodel;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNCommentLike;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.module.comment.CommentLikeHelper;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class NNBaseCommentLikeViewModel extends ViewModel {
    /**
     * Log tag for failures; subclass constructors replace it with their own name.
     */
    private String tag = "NNBaseCommentLikeViewModel";
    private MutableLiveData<NNCommentLike> likeListLiveData = new MutableLiveData<NNCommentLike>();
    /**
     * Posted true after liked ids are stored here, and by subclasses after they add rows; nothing
     * in these classes posts false.
     */
    private MutableLiveData<Boolean> likeState = new MutableLiveData<>();

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "<set-?>");
        this.tag = tag;
    }

    public final MutableLiveData<Boolean> getLikeState() {
        return this.likeState;
    }

    /**
     * Setting the id triggers a like load at once; a null id is kept and later sent as an empty
     * string.
     */
    public final void setInfoId(String infoId) {
        this.infoId = infoId;
        loadLikesIfNeeded();
    }

    public final String getInfoId() {
        return this.infoId;
    }

    /**
     * Skips the request once CommentLikeHelper reports it is initialized, so later screens reuse
     * the liked ids it already holds.
     */
    public final void loadLikesIfNeeded() {
        if (!CommentLikeHelper.getInstance().isInitialized()) {
            fetchLikes();
        }
    }

    public final void fetchLikes() {
        NNServerApi serverApi = NNServerApi.get();
        String infoId = this.infoId;
        if (infoId == null) {
            infoId = "";
        }
        FeedsSdk sdk = FeedsSdk.getInstance();
        NNUser user;
        String userId;
        // Falls back to an empty user id when the SDK, its user or that user's id is missing, so
        // the request still goes out.
        if (sdk == null || (user = sdk.getUser()) == null || (userId = user.getUserId()) == null) {
            userId = "";
        }
        Observable<NNCommentLike> likeCall = serverApi.getCommentLikeUsers(infoId, userId);
        final class LikesCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((NNCommentLike) o);
                return Unit.INSTANCE;
            }

            public final void handle(NNCommentLike it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // A LinkedHashSet drops duplicate ids while keeping the server's order.
                Set<String> set = (Set) new LinkedHashSet<>();
                set.addAll((Collection) it.getCommentIds());
                CommentLikeHelper.getInstance().setLikedIds(set);
                NNBaseCommentLikeViewModel.this.getLikeState().postValue(true);
            }

            LikesCallback() {
                super(1);
            }
        }
        Function1<NNCommentLike, Unit> onLikesLoaded = (Function1) new LikesCallback();
        final class LikesErrorCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void handle(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // A failed fetch is only logged; likeState is not posted, so the UI keeps whatever
                // like marks it had.
                LogUtil2.d(NNBaseCommentLikeViewModel.this.getTag(), "网络获取点赞列表失败");
                it.printStackTrace();
            }

            LikesErrorCallback() {
                super(1);
            }
        }
        // mask 2 leaves the onComplete callback at its default
        RxExtensionsKt.subscribeWithCallbacks$default(likeCall, (Function1) new LikesErrorCallback(), null, onLikesLoaded, 2, null);
    }

    private String infoId = "";

}
