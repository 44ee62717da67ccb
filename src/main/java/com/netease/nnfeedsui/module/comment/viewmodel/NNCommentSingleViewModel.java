/*
 * Backs the screen for one comment and its replies. create takes the activity-scoped instance and
 * sets the comment and article ids, the latter possibly starting the inherited like fetch.
 * loadComment then fetches the comment with its first child replies, and loadReplies pages further
 * replies in by page number. All rows go into items as NNBaseVO entries tagged with a type code,
 * and page and endReached hold the paging state, while likeState, emptyReply and error LiveData
 * tell the UI what changed.
 */
package com.netease.nnfeedsui.module.comment.viewmodel;

import io.reactivex.Observable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.BaseActivity;
import com.netease.base.common.AppContext;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNCommentLike;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNNewsCommentReply;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.module.comment.CommentLikeHelper;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NNCommentSingleViewModel extends NNBaseCommentLikeViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * May be null; requests then send an empty string.
     */
    private String commentId;
    /**
     * Set when a reply page comes back shorter than the page size, or the comment's reply count is
     * below it; nothing in this class sets it back to false.
     */
    private boolean endReached;
    private List<NNBaseVO> items = (List<NNBaseVO>) new ArrayList();
    private MutableLiveData<NNNewsCommentInfo> commentLiveData = new MutableLiveData<>();
    /**
     * Next reply page to request, starting at 1 and raised by one only after a non-empty page.
     */
    private int page = 1;
    /**
     * Reply-count row, created with 0 and given the comment's replyNum once loaded; one shared
     * instance, so contains can find it.
     */
    private NNBaseVO replyCountItem = new NNBaseVO(1, Integer.valueOf(0));
    /**
     * Starts with the nn_comment_reply_notice_end string; loadComment swaps its data when the
     * comment has no child replies.
     */
    private final NNBaseVO endItem = new NNBaseVO(7, AppContext.getContext().getString(R.string.nn_comment_reply_notice_end));
    private final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> emptyReplyLiveData = new MutableLiveData<>();
    private MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();

    public NNCommentSingleViewModel() {
        setTag("NNCommentSingleViewModel");
    }

    public final void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public final List<NNBaseVO> getItems() {
        return this.items;
    }

    public final MutableLiveData<NNNewsCommentInfo> getCommentLiveData() {
        return this.commentLiveData;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return this.page;
    }

    public final NNBaseVO getReplyCountItem() {
        return this.replyCountItem;
    }

    public final NNBaseVO getEndItem() {
        return this.endItem;
    }

    public final MutableLiveData<Boolean> getEmptyReplyLiveData() {
        return this.emptyReplyLiveData;
    }

    public final void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public final boolean isEndReached() {
        return this.endReached;
    }

    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public final MutableLiveData<Throwable> getErrorLiveData() {
        return this.errorLiveData;
    }

    public final void loadReplies() {
        NNServerApi serverApi = NNServerApi.get();
        String infoId = getInfoId();
        if (infoId == null) {
            infoId = "";
        }
        String commentId = this.commentId;
        if (commentId == null) {
            commentId = "";
        }
        // Requests page number page with the small feed page size; null ids were turned into empty
        // strings above.
        Observable<List<NNNewsCommentReply>> repliesCall = serverApi.getSmallComments(infoId, commentId, this.page, FeedsConfig.feedPageSizeSmall);
        final class RepliesCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((List) o);
                return Unit.INSTANCE;
            }

            public final void handle(List<NNNewsCommentReply> list) {
                Intrinsics.checkParameterIsNotNull(list, "it");
                // page advances only on a non-empty result, so the same page is asked for again
                // after an empty one.
                if (!list.isEmpty()) {
                    NNCommentSingleViewModel viewModel = NNCommentSingleViewModel.this;
                    viewModel.setPage(viewModel.getPage() + 1);
                    NNCommentSingleViewModel.this.appendReplies(list);
                    // A short page ends the list, e.g. with a page size of 10, a page of 7 sets
                    // endReached while a page of 10 leaves it false.
                    if (list.size() < FeedsConfig.feedPageSizeSmall) {
                        NNCommentSingleViewModel.this.setEndReached(true);
                        return;
                    }
                    return;
                }
                // An empty page adds no rows; it posts emptyReply and likeState but leaves
                // endReached as it was.
                NNCommentSingleViewModel.this.getEmptyReplyLiveData().postValue(true);
                NNCommentSingleViewModel.this.getLikeState().postValue(true);
            }

            RepliesCallback() {
                super(1);
            }
        }
        Function1 onRepliesLoaded = (Function1) new RepliesCallback();
        final class RepliesErrorCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void handle(Throwable th) {
                Intrinsics.checkParameterIsNotNull(th, "it");
                // Unlike loadComment's error path, this one logs before posting the error.
                LogUtil2.verbose(NNCommentSingleViewModel.this.getTag(), "获取回复信息失败");
                NNCommentSingleViewModel.this.getErrorLiveData().postValue(th);
            }

            RepliesErrorCallback() {
                super(1);
            }
        }
        // mask 2 leaves the onComplete callback at its default
        RxExtensionsKt.subscribeWithCallbacks$default(repliesCall, (Function1) new RepliesErrorCallback(), null, onRepliesLoaded, 2, null);
    }

    /**
     * Fetches liked comment ids for the given article like the inherited fetchLikes, but without
     * checking CommentLikeHelper first and with a toast on failure instead of a stack trace.
     */
    public final void loadCommentLikes(String infoId) {
        Intrinsics.checkParameterIsNotNull(infoId, "infoId");
        NNServerApi serverApi = NNServerApi.get();
        String currentUserId = "";
        FeedsSdk sdk = FeedsSdk.getInstance();
        if (sdk != null) {
            NNUser user = sdk.getUser();
            if (user != null) {
                String userId = user.getUserId();
                if (userId != null) {
                    currentUserId = userId;
                }
            }
        }
        Observable<NNCommentLike> likeCall = serverApi.getCommentLikeUsers(infoId, currentUserId);
        final class LikesCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((NNCommentLike) o);
                return Unit.INSTANCE;
            }

            public final void handle(NNCommentLike it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Set<String> set = (Set) new LinkedHashSet<>();
                set.addAll((Collection) it.getCommentIds());
                // Only the shared helper and likeState change; items are left as they are.
                CommentLikeHelper.getInstance().setLikedIds(set);
                NNCommentSingleViewModel.this.getLikeState().postValue(true);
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
                LogUtil2.d(NNCommentSingleViewModel.this.getTag(), "网络获取点赞列表失败");
                ToastUtils.showToast((CharSequence) it.getMessage());
            }

            LikesErrorCallback() {
                super(1);
            }
        }
        RxExtensionsKt.subscribeWithCallbacks$default(likeCall, (Function1) new LikesErrorCallback(), null, onLikesLoaded, 2, null);
    }

    /**
     * Each reply is stamped with the current article id before it is wrapped with type code 2, and
     * likeState is posted once after the loop, even for an empty list.
     */
    public final void appendReplies(List<NNNewsCommentReply> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        for (NNNewsCommentReply reply : list) {
            reply.setInfoId(getInfoId());
            this.items.add(new NNBaseVO(2, reply));
        }
        getLikeState().postValue(true);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final NNCommentSingleViewModel create(BaseActivity activity, String commentId, String infoId) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // Scoped to the activity, so a repeat call returns the same instance and overwrites
            // its ids; setInfoId may start a like fetch.
            NNCommentSingleViewModel viewModel = ViewModelProviders.of(activity).get(NNCommentSingleViewModel.class);
            viewModel.setCommentId(commentId);
            viewModel.setInfoId(infoId);
            Intrinsics.checkExpressionValueIsNotNull(viewModel, "viewModel");
            return viewModel;
        }
    }

    /**
     * Each success appends another comment row, while the reply-count row is added at most once.
     */
    public final void loadComment() {
        NNServerApi serverApi = NNServerApi.get();
        String infoId = getInfoId();
        if (infoId == null) {
            infoId = "";
        }
        String commentId = this.commentId;
        if (commentId == null) {
            commentId = "";
        }
        // Mask 12 leaves both int arguments at their defaults, so the zeros passed here are not
        // used.
        Observable commentCall = NNServerApi.DefaultImpls.getSingleCommentDetail$default(serverApi, infoId, commentId, 0, 0, 12, null);
        final class CommentCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((NNNewsCommentInfo) o);
                return Unit.INSTANCE;
            }

            public final void handle(NNNewsCommentInfo comment) {
                Intrinsics.checkParameterIsNotNull(comment, "it");
                // setValue must run on the main thread, unlike the postValue calls elsewhere in
                // these classes.
                NNCommentSingleViewModel.this.getCommentLiveData().setValue(comment);
                NNCommentSingleViewModel.this.getItems().add(new NNBaseVO(8, comment));
                // The count row takes the total reply number from the comment, not the number of
                // child replies included with it.
                NNCommentSingleViewModel.this.getReplyCountItem().setData(Integer.valueOf(comment.getReplyNum()));
                ArrayList<NNNewsCommentReply> childComment = comment.getChildComment();
                if (childComment != null && !childComment.isEmpty()) {
                    // The contains check keeps a single count row in items if this runs more than
                    // once.
                    if (!NNCommentSingleViewModel.this.getItems().contains(NNCommentSingleViewModel.this.getReplyCountItem())) {
                        NNCommentSingleViewModel.this.getItems().add(NNCommentSingleViewModel.this.getReplyCountItem());
                    }
                    NNCommentSingleViewModel viewModel = NNCommentSingleViewModel.this;
                    ArrayList<NNNewsCommentReply> childComment2 = comment.getChildComment();
                    if (childComment2 == null) {
                        Intrinsics.throwNpe();
                    }
                    viewModel.appendReplies(childComment2);
                    // The end check uses the total reply count, e.g. 4 replies against a page size
                    // of 10 means the child replies are all there is.
                    if (comment.getReplyNum() < FeedsConfig.feedPageSizeSmall) {
                        NNCommentSingleViewModel.this.setEndReached(true);
                        return;
                    }
                    return;
                }
                // With no child replies the end row gets the nn_comment_reply_notice_empty string
                // and is listed instead of the count row.
                NNCommentSingleViewModel.this.getEndItem().setData(AppContext.getContext().getString(R.string.nn_comment_reply_notice_empty));
                NNCommentSingleViewModel.this.getItems().add(NNCommentSingleViewModel.this.getEndItem());
                NNCommentSingleViewModel.this.getLikeState().postValue(true);
            }

            CommentCallback() {
                super(1);
            }
        }
        Function1<NNNewsCommentInfo, Unit> onCommentLoaded = (Function1) new CommentCallback();
        final class CommentErrorCallback extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                handle((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void handle(Throwable th) {
                Intrinsics.checkParameterIsNotNull(th, "it");
                NNCommentSingleViewModel.this.getErrorLiveData().postValue(th);
            }

            CommentErrorCallback() {
                super(1);
            }
        }
        // mask 2 leaves the onComplete callback at its default
        RxExtensionsKt.subscribeWithCallbacks$default(commentCall, (Function1) new CommentErrorCallback(), null, onCommentLoaded, 2, null);
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static NNCommentSingleViewModel create(BaseActivity activity, String commentId, String infoId) {
        return Companion.create(activity, commentId, infoId);
    }
}
