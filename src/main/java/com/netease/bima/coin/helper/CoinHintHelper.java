/*
 * Puts a bouncing hint image beside an enabled coin slot and takes it away again on hide. show
 * treats the first view it is given as the container, and showHintIn picks a slot in it, inflates
 * the image, places it with margins relative to the container, adds it and starts a looping
 * animation. The image and its animator are kept in fields that hide uses to cancel the loop and
 * detach the image. The loop comes from the listener in createHintAnimator, which restarts the set
 * one second after each end until a cancel is seen.
 */
package com.netease.bima.coin.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.bima.coin.R;
import com.netease.bima.coin.widget.CoinSlotLayout;

public class CoinHintHelper implements CoinHint {
    private ImageView hintView;
    private AnimatorSet animator;

    @Override
    public void show(View[] views) {
        // Only the first entry is used, and it must be a ViewGroup: any other type throws
        // ClassCastException and an empty array throws ArrayIndexOutOfBoundsException.
        ViewGroup grabLayout = (ViewGroup) views[0];
        showHintIn(grabLayout);
    }

    @Override
    public void hide() {
        // Does nothing when no hint is attached. Cancelling sets the listener's flag, and a replay
        // already posted during the pause skips a removed view.
        if (hintView != null && hintView.getParent() != null) {
            animator.cancel();
            hintView.setVisibility(View.GONE);
            ((ViewGroup) hintView.getParent()).removeView(hintView);
        }
    }


    public void showHintIn(ViewGroup grabLayout) {
        int i = 0;
        CoinSlotLayout firstCoinSlot = null;
        // The scan runs from the last child backwards, so the enabled slot with the highest child
        // index is chosen.
        for (i = grabLayout.getChildCount() - 1; i >= 0; i--) {
            View child = grabLayout.getChildAt(i);
            if (child instanceof CoinSlotLayout && ((CoinSlotLayout) child).isSlotEnabled()) {
                firstCoinSlot = (CoinSlotLayout) child;
                break;
            }
        }
        // With no enabled slot nothing is inflated, and the fields keep whatever an earlier call
        // left in them.
        if (firstCoinSlot == null) {
            return;
        }
        // Inflating against the container without attaching makes the layout params match the
        // container's type, which the MarginLayoutParams cast below relies on.
        hintView = (ImageView) LayoutInflater.from(grabLayout.getContext()).inflate(R.layout.imageview_layout, grabLayout, false);

        int[] location = new int[2];
        int[] parentLocation = new int[2];
        grabLayout.getLocationOnScreen(parentLocation);
        firstCoinSlot.getLocationOnScreen(location);
        // measure(0, 0) is an unspecified spec, so the view reports the size it wants before any
        // layout pass.
        hintView.measure(0, 0);
        if (firstCoinSlot.getMeasuredWidth() == 0) {
            firstCoinSlot.measure(0, 0);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hintView.getLayoutParams();

        // The hint's left edge goes to the slot's right edge and its top is raised by the hint's
        // measured width: a slot at screen (200, 400), 100 wide, in a container at (50, 100) with
        // a 60-wide hint gives margins 250 and 240.
        params.leftMargin = location[0] + firstCoinSlot.getMeasuredWidth() - parentLocation[0];
        params.topMargin = (location[1] - parentLocation[1] - hintView.getMeasuredWidth());

        hintView.setLayoutParams(params);

        grabLayout.addView(hintView);

        animator = createHintAnimator(hintView);
        // A failure to start is only printed; the hint view stays added without moving.
        try {
            animator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every child runs 500 ms because the set's duration is passed down to them. The first pair
     * moves 30 px left and 30 px down and back in 1000 ms; the second pair moves out again in 500
     * ms and stays there. The next run starts again from offset 0.
     */
    public AnimatorSet createHintAnimator(final ImageView imageView) {

        ObjectAnimator l = ObjectAnimator.ofFloat(imageView, "translationX", 0, -30);
        l.setRepeatCount(1);
        l.setRepeatMode(ObjectAnimator.REVERSE);
        ObjectAnimator t = ObjectAnimator.ofFloat(imageView, "translationY", 0, 30);
        t.setRepeatCount(1);
        t.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator r = ObjectAnimator.ofFloat(imageView, "translationX", 0, -30);

        ObjectAnimator b = ObjectAnimator.ofFloat(imageView, "translationY", 0, 30);

        AnimatorSet s1 = new AnimatorSet();
        s1.playTogether(l, t);
        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(r, b);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(s1, s2);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            // One flag per created set; once it is set, this set never loops again, even if it is
            // started later.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            // cancel() on an AnimatorSet calls onAnimationCancel before onAnimationEnd, so the
            // flag is already true when this check runs.
            @Override
            public void onAnimationEnd(Animator animation) {
                // Loop the hint with a pause until it is cancelled
                if (!cancelled) {
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView.getParent() != null) {
                                animatorSet.start();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animatorSet;
    }

}
