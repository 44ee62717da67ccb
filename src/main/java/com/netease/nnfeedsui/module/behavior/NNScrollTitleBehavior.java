/*
 * A CoordinatorLayout behavior that shows its child only once a nested scroll target has scrolled
 * at least 60 dp down, and hides it otherwise. It ties the child's layout to the NestedScrollView
 * with the scroll_view id, accepts only vertical nested scrolls, and checks the target's scroll
 * position on each pre-scroll step without consuming any distance.
 */
package com.netease.nnfeedsui.module.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;

public final class NNScrollTitleBehavior extends CoordinatorLayout.Behavior<View> {
    public NNScrollTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only a NestedScrollView with the scroll_view id counts as a dependency; other siblings
        // are ignored.
        return dependency instanceof NestedScrollView && ((NestedScrollView)dependency).getId() == R.id.scroll_view;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(directTargetChild, "directTargetChild");
        Intrinsics.checkParameterIsNotNull(target, "target");
        // 2 is the vertical scroll axis flag, so horizontal-only scrolls are not followed and the
        // pre-scroll callback is not reached for them.
        return nestedScrollAxes == 2;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
        Intrinsics.checkParameterIsNotNull(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkParameterIsNotNull(child, "child");
        Intrinsics.checkParameterIsNotNull(target, "target");
        Intrinsics.checkParameterIsNotNull(consumed, "consumed");
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Visibility follows the target's offset before this step's movement: at 59 dp the child
        // is gone, and at 60 dp it appears.
        if (target.getScrollY() >= ScreenUtil2.dp2px(60.0F)) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }

    }
}
