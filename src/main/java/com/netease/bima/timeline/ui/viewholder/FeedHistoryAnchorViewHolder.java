/*
 * Shows a one-line anchor in the timeline that appears 300 ms after binding by scaling in
 * horizontally, then switches to its final text. onBindViewHolder resets the view and posts
 * showAnimationRunnable on a main-looper Handler. That runnable starts scaleAnimator, and the
 * animator's end callback calls refreshText. animationPending is shared by the bind, the animator
 * listener and onViewRecycled, so a bind does not queue a second show while one is already
 * waiting.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemHolder;
import com.netease.bima.timeline.R;
import com.netease.bima.util.AppLog;

import im.yixin.util.sys.ScreenUtil;

public class FeedHistoryAnchorViewHolder extends BaseViewHolder implements RecyclerView.RecyclerListener, ItemHolder {
    private static final String TAG = FeedHistoryAnchorViewHolder.class.getSimpleName();

    /**
     * Bound to the main looper, so the delayed show runs on the UI thread where the views may be
     * touched.
     */
    private Handler handler;

    // Shows the anchor text and scales it in horizontally.
    private Runnable showAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            AppLog.i(TAG, "animationRunnable start:" + item);
            textView.setVisibility(View.VISIBLE);
            scaleAnimator.start();
        }
    };
    private Context context;
    private BMFragment fragment;

    /**
     * The last bound item, read by refreshText when the animation ends.
     */
    private Object item;

    @BindView(R.id.text)
    public TextView textView;
    private ObjectAnimator scaleAnimator;
    /**
     * True from the moment a show is posted until the animation ends or is cancelled, or the view
     * is recycled.
     */
    private boolean animationPending = false;

    public FeedHistoryAnchorViewHolder(BMFragment fragment, ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
        this.fragment = fragment;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        // Scales the text's width from 0 to 1 over 300 ms. The pivot is half the display width
        // (for example 540 on a 1080-pixel display), so the text widens out from that x position
        // rather than from its left edge.
        scaleAnimator = ObjectAnimator.ofFloat(textView, "scaleX", 0.0f, 1.0f);
        textView.setPivotX(ScreenUtil.getDisplayWidth(context) / 2);
        scaleAnimator.setDuration(300);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                AppLog.i(TAG, "onAnimationStart:" + item);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                AppLog.i(TAG, "onAnimationCancel:" + item);
                super.onAnimationCancel(animation);
                animationPending = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AppLog.i(TAG, "onAnimationEnd:" + item);
                super.onAnimationEnd(animation);
                // Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled run
                // also reaches refreshText.
                animationPending = false;
                refreshText();
            }
        });
    }

    @Override
    protected void onBindViewHolder(Object item) {
        AppLog.i(TAG, "onBindViewHolder:" + item);
        this.item = item;
        // item is assigned before this cancel, so an end callback fired here reads the new item;
        // the next two lines then blank and hide whatever it set.
        scaleAnimator.cancel();
        textView.setText("");
        textView.setVisibility(View.GONE);

        // When a show is already queued, no second one is posted. A running one was cancelled
        // above.
        if (!animationPending) {
            animationPending = true;
            handler.postDelayed(showAnimationRunnable, 300);
        }
    }

    private void refreshText() {
        // An Integer item shows as the formatted count, e.g. 5 replaces %d in the pattern below;
        // any other item, null included, gets the fixed text.
        if (item instanceof Integer) {
            textView.setText(formatNewPostCount((Integer) item));
        } else {
            textView.setText("加载成功");
        }
    }

    public String formatNewPostCount(int count) {
        return String.format("%d条新圈圈", count);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        AppLog.i(TAG, "onViewRecycled:" + item);
        animationPending = false;
        // Removes a show still waiting in the queue so it cannot run against a recycled holder;
        // resetting the flag lets the next bind post again.
        handler.removeCallbacks(showAnimationRunnable);
    }

    @Override
    public void onViewAttachedToWindow() {
        AppLog.i(TAG, "onViewAttachedToWindow:" + item);
    }

    @Override
    public void onViewDetachedFromWindow() {
        AppLog.i(TAG, "onViewDetachedFromWindow:" + item);
    }
}
