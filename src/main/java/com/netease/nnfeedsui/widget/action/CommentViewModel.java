/*
 * Sends a like or unlike for one comment and publishes the result through LiveData. A caller
 * creates it with Companion.create for a news item, sets the comment id, observes likeState and
 * errorState, then calls updateLike. The request body carries the news id, the comment id and the
 * current SDK user's id, nickname and avatar. On success likeState receives the requested value
 * and a like event is tracked; on failure a toast shows and errorState receives the error.
 */
package com.netease.nnfeedsui.widget.action;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;

import com.netease.base.common.util.PostParamsConverter;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class CommentViewModel {

    public static final Companion companion = new Companion();
    private String commentId;
    private NNNewsInfo newsInfo;
    /**
     * Receives the requested liked value only after the server accepts it, via postValue, so
     * observers run on the main thread even when the callback fires elsewhere.
     */
    private MutableLiveData<Boolean> likeState = new MutableLiveData();
    private MutableLiveData<Throwable> errorState = new MutableLiveData();

    public final MutableLiveData<Boolean> getLikeState() {
        return this.likeState;
    }

    public final MutableLiveData<Throwable> getErrorState() {
        return this.errorState;
    }

    public final void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public final void setNewsInfo(NNNewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    public final NNNewsInfo getNewsInfo() {
        return this.newsInfo;
    }

    /**
     * Any missing piece (news info, comment id, SDK, user or a user field) is sent as an empty
     * string rather than dropped, so the body always holds all five keys.
     */
    public final void updateLike(boolean likeOrCancel) {
        HashMap<String, Object> params = new HashMap<>();

        NNNewsInfo info = this.newsInfo;
        String infoId;
        if (info == null || (infoId = info.infoId) == null) {
            infoId = "";
        }

        params.put("infoId", infoId);
        params.put("commentId", this.commentId == null ? "" : this.commentId);

        FeedsSdk sdk = FeedsSdk.getInstance();
        NNUser user;
        String userId;
        // The SDK and user are fetched again for each field, so each value reflects the user the
        // SDK returns at that moment.
        if (sdk == null || (user = sdk.getUser()) == null || (userId = user.getUserId()) == null) {
            userId = "";
        }

        params.put("userId", userId);
        sdk = FeedsSdk.getInstance();
        String nickName;
        if (sdk == null || (user = sdk.getUser()) == null || (nickName = user.getNickName()) == null) {
            nickName = "";
        }

        params.put("userName", nickName);
        sdk = FeedsSdk.getInstance();
        String avatar;
        if (sdk == null || (user = sdk.getUser()) == null || (avatar = user.getAvatar()) == null) {
            avatar = "";
        }

        params.put("userface", avatar);
        // The map is serialized by PostParamsConverter and sent with media type application/json.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), PostParamsConverter.INSTANCE.convert(params));
        // true calls favourComment and false calls cancelFavour; both send the same body and
        // differ only in the liked flag handed to SuccessCallback.
        if (likeOrCancel) {
            Observable<Object> request = NNServerApi.get().favourComment(requestBody);
            Function1 successCallback = (Function1) new SuccessCallback(true);
            Function1 errorCallback = (Function1) (new ErrorCallback());
            RxExtensionsKt.subscribeWithCallbacks$default(request, errorCallback, null, successCallback, 2, null);
        } else {
            Observable<Object> request = NNServerApi.get().cancelFavour(requestBody);
            Function1 successCallback = (Function1) new SuccessCallback(false);
            Function1 errorCallback = (Function1) (new ErrorCallback());
            RxExtensionsKt.subscribeWithCallbacks$default(request, errorCallback, null, successCallback, 2, null);
        }

    }

    public static final class Companion {
        /**
         * The comment id is not set here; updateLike sends an empty one unless setCommentId was
         * called first.
         */
        public final CommentViewModel create(NNNewsInfo newsInfo) {
            CommentViewModel viewModel = new CommentViewModel();
            viewModel.setNewsInfo(newsInfo);
            return viewModel;
        }
        private Companion() {
        }
    }

    final class SuccessCallback extends Lambda implements Function1 {
        final boolean liked;

        @Override
        public Object invoke(Object value) {
            this.handle(value);
            return Unit.INSTANCE;
        }

        /**
         * Ignores the response body; only the requested liked value is published and tracked.
         */
        public final void handle(Object it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            CommentViewModel.this.getLikeState().postValue(liked);
            NNNewsInfo info = CommentViewModel.this.getNewsInfo();
            // The source page is the news type with "_embed" appended, as "article_embed"; a null
            // newsInfo gives "null_embed".
            EventTracker.trackCommentLike((info != null ? info.infoType : null) + "_embed", liked);
        }

        SuccessCallback(boolean liked) {
            super(1);
            this.liked = liked;
        }
    }

    final class ErrorCallback extends Lambda implements Function1 {
        @Override
        public Object invoke(Object value) {
            this.handle((Throwable) value);
            return Unit.INSTANCE;
        }

        /**
         * Shows the exception message as a toast, then posts the throwable so observers can react
         * to the failure.
         */
        public final void handle(Throwable it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            ToastUtils.showToast((CharSequence) it.getMessage());
            CommentViewModel.this.getErrorState().postValue(it);
        }

        ErrorCallback() {
            super(1);
        }
    }
}
