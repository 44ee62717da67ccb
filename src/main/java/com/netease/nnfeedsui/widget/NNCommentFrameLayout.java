/*
 * Shows the comments of a news item as rows, or a notice with a tappable span when there are none.
 * At construction it inflates its layout, finds the hosting Activity through the context wrapper
 * chain, and observes two LiveData of an Activity-scoped view model. setMNewsInfo asks the view
 * model to load comments. The comments observer stores the list and calls refreshComments, which
 * rebuilds one CommentViewHolder per comment. The like-status observer reads the liked ids from
 * CommentLikeHelper and updates each held row. mViewModel is set only when an Activity is found,
 * and setMNewsInfo and requestLikeRefresh use it.
 */
package com.netease.nnfeedsui.widget;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;

import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.comment.CommentLikeHelper;
import com.netease.nnfeedsui.module.comment.NNDefaultCommentActivity;
import com.netease.nnfeedsui.widget.action.CommentViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * layout with the comment list of a news item, or a notice when there are no comments
 */
public final class NNCommentFrameLayout extends LinearLayout{
    /**
     * Visible only when the comment list is null or empty; refreshComments swaps its visibility
     * with mCommentListLayout.
     */
    public TextView mNotice;
    public LinearLayout mCommentListLayout;
    /**
     * Holders for the rows currently on screen. refreshComments clears and refills it, and the
     * like-status observer walks it to update each row.
     */
    private List<CommentViewHolder> viewHolderList = new ArrayList<>();
    /**
     * Obtained from the Activity scope, so every view using ViewModelProviders.of on the same
     * Activity gets this same instance and its LiveData.
     */
    public NNSelectedCommentViewModel mViewModel;
    private final String TAG = "NNCommentFrameLayout";
    private NNNewsInfo mNewsInfo;
    private List<NNNewsCommentInfo> mCommentList;
    /**
     * Ids of liked comments. It starts empty and is replaced whole by the like-status observer,
     * not merged.
     */
    private Set<String> mCommentLike = new LinkedHashSet<>();
    public NNCommentFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public NNCommentFrameLayout(@NonNull Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNCommentFrameLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final TextView getMNotice() {
        return this.mNotice;
    }

    public final void setMNotice(TextView notice) {
        this.mNotice = notice;
    }

    public final LinearLayout getMCommentListLayout() {
        return this.mCommentListLayout;
    }

    public final void setMCommentListLayout(LinearLayout commentListLayout) {
        this.mCommentListLayout = commentListLayout;
    }

    public final NNSelectedCommentViewModel getMViewModel() {
        return this.mViewModel;
    }

    public final void setMViewModel(NNSelectedCommentViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    public final List<CommentViewHolder> getViewHolderList() {
        return viewHolderList;
    }

    public final void setViewHolderList(List<CommentViewHolder> viewHolderList) {
        this.viewHolderList = viewHolderList;
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final NNNewsInfo getMNewsInfo() {
        return this.mNewsInfo;
    }

    /**
     * The comments do not come back from this call; they arrive later through the comments
     * observer set up in initViews. info must be non-null because its infoId is read at once.
     */
    public final void setMNewsInfo( NNNewsInfo info) {
        this.mNewsInfo = info;
        this.mViewModel.loadHotComment(this.mNewsInfo.infoId);
    }

    public final List<NNNewsCommentInfo> getMCommentList() {
        return this.mCommentList;
    }

    public final void setMCommentList(List<NNNewsCommentInfo> commentList) {
        this.mCommentList = commentList;
    }

    public final Set<String> getMCommentLike() {
        return this.mCommentLike;
    }

    public final void setMCommentLike(Set<String> commentLike) {
        this.mCommentLike = commentLike;
    }



    /**
     * Runs from the constructor after super(), when field initializers such as viewHolderList have
     * already run.
     */
    private void initViews(Context context){

        LayoutInflater.from(context).inflate(R.layout.layout_index_comment_frame, this);

        View noticeView =  findViewById(R.id.notice);
        mNotice = (TextView) noticeView;

        View commentLayoutView = findViewById(R.id.comment_linear);
        mCommentListLayout = (LinearLayout) commentLayoutView;


        Activity activity = null;

        // Unwraps nested ContextWrapper layers, such as a themed wrapper around the Activity,
        // until it reaches an Activity or a context that is not a wrapper.
        for (Context tempContext = context; tempContext instanceof ContextWrapper; tempContext = ((ContextWrapper) tempContext).getBaseContext()) {

            if (tempContext instanceof Activity) {
                activity= ((Activity) tempContext);
                break;
            }
        }

        // With no Activity in the chain, no view model is fetched and neither observer is
        // registered.
        if(activity!=null){
            // The cast requires the found Activity to be a FragmentActivity.
            ViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(NNSelectedCommentViewModel.class);
            mViewModel = (NNSelectedCommentViewModel) viewModel;

            // The observer is tied to the Activity's lifecycle, not the view's, so it receives
            // updates while the Activity is started.
            mViewModel.getCommentsLiveData().observe((LifecycleOwner) activity, new Observer() {

                @Override
                public void onChanged(@Nullable Object o) {
                    List<NNNewsCommentInfo> it = (List<NNNewsCommentInfo>) o;
                    // A null value is treated as an empty list, so refreshComments shows the
                    // notice rather than failing on the null.
                    if (it == null) {
                        it = CollectionsKt.emptyList();
                    }

                    NNCommentFrameLayout.this.setMCommentList(it);

                    // mCommentLike starts as an empty set, so this passes unless setMCommentLike
                    // was given null.
                    if (NNCommentFrameLayout.this.getMCommentLike() != null) {
                        NNCommentFrameLayout.this.refreshComments();
                    }

                }
            });

            // The posted value itself is ignored; any emission, such as the true from
            // requestLikeRefresh, only triggers a re-read of the liked ids.
            mViewModel.getLikeStatusLiveData().observe((LifecycleOwner)activity,new Observer(){

                @Override
                public void onChanged(@Nullable Object o) {
                    CommentLikeHelper like = CommentLikeHelper.getInstance();
                    // 已点赞评论的 id 集合
                    Set<String> likeSet = like.getLikedIds();
                    NNCommentFrameLayout.this.setMCommentLike(likeSet);
                    // Rows exist only after a comment list has arrived, so before that there is
                    // nothing to update.
                    if(NNCommentFrameLayout.this.getMCommentList() != null){
                        Iterator<CommentViewHolder> iterator = NNCommentFrameLayout.this.getViewHolderList().iterator();

                        while(iterator.hasNext()) {
                            CommentViewHolder it = iterator.next();
                            NNNewsCommentInfo info = it.getCommentInfo();
                            LogUtil2.debug(NNCommentFrameLayout.this.getTAG(),"likecomment" + (info != null ? info.getId() : null));

                            Set mCommentLike =   NNCommentFrameLayout.this.getMCommentLike();

                            NNNewsCommentInfo likedInfo = it.getCommentInfo();
                            // A row is marked liked when its comment id is in the set. For
                            // example, with liked ids {"a"}, the row for "a" gets true and the row
                            // for "b" gets false. A row with no comment info looks up null.
                            if(CollectionsKt.contains((Iterable) mCommentLike, likedInfo != null ? likedInfo.getId() : null)){
                                it.updateLikeState(true);
                            }else{
                                it.updateLikeState(false);
                            }
                        }
                    }

                }
            });

        }



    }

    /**
     * Rebuilds the rows from mCommentList, so it must run after any change to that list. Because
     * the footer is added to the same comment_linear layout, the removeAllViews call above also
     * removes the previous footer.
     */
    public final  void refreshComments() {
        ((LinearLayout)getCachedView(R.id.comment_linear)).removeAllViews();
        viewHolderList.clear();

        List<NNNewsCommentInfo> commentData = this.mCommentList;
        // A null list counts as size 0 and takes the notice branch.
        int  hotSize = commentData != null?commentData.size():0;
        if (hotSize > 0) {
            this.mNotice.setVisibility(View.GONE);
            this.mCommentListLayout.setVisibility(View.VISIBLE);
            for(NNNewsCommentInfo newsInfo:this.mCommentList){
                // A new holder is made for each comment, and the news info is set before bind.
                CommentViewHolder holder = new CommentViewHolder(this.getContext());
                holder.setNewsInfo(this.mNewsInfo);
                holder.bind(newsInfo);
                ((LinearLayout)getCachedView(R.id.comment_linear)).addView(holder.getItemView());
                viewHolderList.add(holder);
            }

            // A footer row below the comments that opens the full comment page when tapped.
            TextView view = new TextView(this.getContext());
            view.setText(R.string.nn_index_comment_notice);
            view.setTextColor(this.getResources().getColor(R.color.nn_color_5f83));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            view.setPadding(0, ScreenUtil2.dp2px(21.0F), 0, ScreenUtil2.dp2px(21.0F));

            view.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    NNNewsInfo newsInfo = NNCommentFrameLayout.this.getMNewsInfo();
                    // Marks the shared news object with the "embed" scene before it is handed to
                    // the comment page, so the page receives that value.
                    newsInfo._comment_scene = "embed";
                    NNDefaultCommentActivity.start(NNCommentFrameLayout.this.getContext(),NNCommentFrameLayout.this.getMNewsInfo());
                }
            }));
            view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // mCommentListLayout and the cached comment_linear view are the same view, found by
            // the same id, so the footer comes after all comment rows.
            this.mCommentListLayout.addView((View) view);

        } else {
            this.mNotice.setVisibility(View.VISIBLE);
            this.mCommentListLayout.setVisibility(View.GONE);
            CharSequence text =   this.getResources().getString(R.string.nn_no_comment_notice);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            CommentClickSpan span = new CommentClickSpan(this.getContext(),this.getMNewsInfo());
            // Only the last two characters of the notice string become clickable. For a
            // 10-character string, the span covers indices 8 to 10. The string must be at least
            // two characters long.
            builder.setSpan(span,builder.length()-2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mNotice.setText(builder);
            // Without a link movement method, a TextView does not pass taps on to the clickable
            // spans in its text.
            this.mNotice.setMovementMethod(LinkMovementMethod.getInstance());


        }
    }


    /**
     * postValue can be called from any thread. The like-status observer then runs on the main
     * thread and reapplies like states to the current rows.
     */
    public final void requestLikeRefresh() {
        this.mViewModel.getLikeStatusLiveData().postValue(true);
    }


    /**
     * Looks each id up once with findViewById and keeps the result in a map created on first use.
     * A null result is stored too, so that id is looked up again on the next call.
     */
    public View getCachedView(int id) {
       if(viewCache==null){
           viewCache = new HashMap ();
       }

        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            cachedView = findViewById(id);
           viewCache.put(id,cachedView);
        }

        return cachedView;
    }

    /**
     * Raw map from view id to view, with no initializer; getCachedView creates it on first use.
     */
    private HashMap viewCache;

}
