/*
 * A NestedScrollView that can turn vertical drags into height changes of a separate outView. This
 * happens while enableSiblingAction is on and the content is scrolled to the top. Drag deltas
 * resize outView between its minimum height and outViewMaxHeight, and scrollDownToEnlarge sets
 * which direction grows it. Once a limit is reached, the drag falls through to normal scrolling.
 * Every applied resize calls scrollViewCallback. On release, a spring returns this view's
 * translationY to 0 if it is not already there. outView must be set before any drag while the
 * feature is enabled.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.support.animation.SpringAnimation;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NNSpringScrollView extends NestedScrollView {
    private ActionCallback scrollViewCallback;
    private boolean enableSiblingAction;
    private float lastTouchY;
    /**
     * Behaves like a lateinit property: the getter and the resize code throw if it is read before
     * being set.
     */
    public View outView;
    /**
     * The largest layout height, in pixels, that outView can be given. The lower limit is
     * outView's own minimum height.
     */
    private int outViewMaxHeight;
    /**
     * Animates this view's translationY toward 0.
     */
    private final SpringAnimation springAnimation = new SpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0.0F);
    private boolean scrollDownToEnlarge = true;

    public NNSpringScrollView(@NotNull Context context) {
        this(context, null);
    }

    public NNSpringScrollView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNSpringScrollView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.springAnimation.getSpring().setStiffness(1000.0F);
        // A damping ratio above 1 is overdamped, so the spring settles without bouncing.
        this.springAnimation.getSpring().setDampingRatio(2.0F);
    }

    @NotNull
    public final View getOutView() {
        View view = this.outView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outView");
        }

        return view;
    }

    public final void setOutView(@NotNull View outView) {
        this.outView = outView;
    }

    public final boolean getEnableSiblingAction() {
        return this.enableSiblingAction;
    }

    public final void setEnableSiblingAction(boolean enable) {
        this.enableSiblingAction = enable;
    }

    public final int getOutViewMaxHeight() {
        return this.outViewMaxHeight;
    }

    public final void setOutViewMaxHeight(int maxHeight) {
        this.outViewMaxHeight = maxHeight;
    }

    public final boolean getScrollDownToEnlarge() {
        return this.scrollDownToEnlarge;
    }

    public final void setScrollDownToEnlarge(boolean enlarge) {
        this.scrollDownToEnlarge = enlarge;
    }

    private final boolean getOutViewReachMin() {
        View v = this.outView;
        if (v == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outView");
        }

        // Layout heights such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so they
        // count as at or below the minimum.
        int height = v.getLayoutParams().height;
        View v2 = this.outView;
        if (v2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outView");
        }

        if (v2 == null) {
            Intrinsics.throwNpe();
        }

        return height <= v2.getMinimumHeight();
    }

    private final boolean getOutViewReachMax() {
        View v = this.outView;
        if (v == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outView");
        }

        return v.getLayoutParams().height >= this.outViewMaxHeight;
    }

    @Nullable
    public final ActionCallback getScrollViewCallback() {
        return this.scrollViewCallback;
    }

    public final void setScrollViewCallback(@Nullable ActionCallback callback) {
        this.scrollViewCallback = callback;
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        boolean result;
        if (!this.enableSiblingAction) {
            result = super.onTouchEvent(e);
        } else {
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release or cancel, the spring runs only if the view is offset.
                    if (this.getTranslationY() != 0.0F) {
                        this.springAnimation.start();
                    }

                    // 0 serves as the "no previous touch" marker, so the next gesture's first move
                    // starts from its own position.
                    this.lastTouchY = 0.0F;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Resizing only happens when the content is at its top; otherwise the event
                    // goes to normal scrolling.
                    if (this.getScrollY() <= 0) {
                        if (this.lastTouchY == 0.0F) {
                            this.lastTouchY = e.getRawY();
                        }

                        float deltaY = e.getRawY() - this.lastTouchY;
                        // The first move of a gesture gives a delta of 0 and is consumed without
                        // any effect.
                        if (deltaY == 0.0F) {
                            return true;
                        }

                        // For example, with enlarge-on-down, height 200 and max 400, a 30px
                        // downward drag makes the height 230. The event is consumed, so the
                        // content does not scroll.
                        if (deltaY > 0 && !(this.scrollDownToEnlarge ? this.getOutViewReachMax() : this.getOutViewReachMin())) {
                            this.moveOutView(deltaY);
                            this.lastTouchY = e.getRawY();
                            return true;
                        }

                        // An upward drag shrinks outView in enlarge mode, until it reaches its
                        // minimum height.
                        if (deltaY < 0 && !(this.scrollDownToEnlarge ? this.getOutViewReachMin() : this.getOutViewReachMax())) {
                            this.moveOutView(deltaY);
                            this.lastTouchY = e.getRawY();
                            return true;
                        }

                        this.lastTouchY = e.getRawY();
                        // At a limit, the touch position is still tracked and the drag scrolls the
                        // content as usual.
                        result = super.onTouchEvent(e);
                        return result;
                    }
            }

            // ACTION_DOWN, and moves while the content is scrolled down, reach here and are
            // handled by NestedScrollView.
            result = super.onTouchEvent(e);
        }

        return result;
    }

    private final void moveOutView(float moveY) {
        View v = this.outView;
        if (v == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outView");
        }

        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        int newHeight;
        if (this.scrollDownToEnlarge) {
            // The (int) cast truncates toward zero, so a 0.6px delta changes nothing. lastTouchY
            // is still updated, so such small steps are lost rather than added up.
            newHeight = layoutParams.height + (int) moveY;
        } else {
            newHeight = layoutParams.height - (int) moveY;
        }

        View v2 = this.outView;
        if (v2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outView");
        }

        // Clamps to the range. With min 100 and max 400, a height of 380 dragged by 50 becomes
        // 400.
        if (newHeight < v2.getMinimumHeight()) {
            v2 = this.outView;
            if (v2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("outView");
            }

            newHeight = v2.getMinimumHeight();
        } else if (newHeight > this.outViewMaxHeight) {
            newHeight = this.outViewMaxHeight;
        }

        v2 = outView;
        if (v2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("outView");
        }

        int minHeight = v2.getMinimumHeight();
        int maxHeight = this.outViewMaxHeight;
        // This fails only when the minimum height exceeds outViewMaxHeight. In that case the
        // height is left alone and no callback runs.
        if (minHeight <= newHeight && maxHeight >= newHeight) {
            layoutParams.height = newHeight;
            v2 = this.outView;
            if (v2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("outView");
            }

            v2.setLayoutParams(layoutParams);
            ActionCallback callback = this.scrollViewCallback;
            if (callback != null) {
                // Fires after each applied layout change, even if clamping kept the height the
                // same.
                callback.onAction();
            }

        }
    }

    // Replaces the arguments flagged in mask with their default values.
    public NNSpringScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
