/*
 * Animates coin slots inside a CoinSlotContainer. Collecting an enabled slot flies it toward a
 * target point while fading it, then may shake a coin icon and count up a text total. A disabled
 * slot pulses and fades, after which the container's waiting slot fades in. Slots can also float
 * endlessly, and their float animators are kept in a map keyed by slot so they can be paused,
 * resumed or cancelled when the slot is collected or removed. A rising gain label can be shown
 * over a slot, deducting from the slot's remaining coins when it ends. setTarget should run before
 * collection so the target point is set, and bindViews must run before any path that shakes the
 * icon or shows a count.
 */
package com.netease.bima.coin.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.coin.R;
import com.netease.bima.coin.widget.CoinSlotContainer;
import com.netease.bima.coin.widget.CoinSlotLayout;
import com.netease.bima.core.coin.CoinSlot;
import com.netease.bima.core.format.FloatFormatter;
import com.netease.bima.util.AppLog;

import im.yixin.util.sys.ScreenUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class CoinSlotAnimHelper {
    private CoinSlotContainer container;
    private Context context;
    private Random random = new Random();

    /**
     * The window coordinates the collected coins fly to; both are 0 when there is no target.
     */
    private int[] targetLocation = new int[2];
    private boolean targetMissing;

    /**
     * Holds the float animators from floatCoin, one per slot; entries are removed and cancelled
     * when a slot is collected or removed.
     */
    private Map<CoinSlotLayout, Animator> animators = new HashMap<>();

    /**
     * The delay values are compared in the collect end callback: 0 triggers shake and count, 200
     * shake only, 1 count only, and any other delay neither.
     */
    private final int shakeDelay = 200;
    private final int floatDelay = 1;

    private ImageView coinIcon;
    private TextView diamondText;

    public CoinSlotAnimHelper(CoinSlotContainer container) {
        this.container = container;
        this.context = container.getContext();
    }

    public void setTarget(View target) {
        if (target == null) {
            targetLocation[0] = 0;
            targetLocation[1] = 0;
            targetMissing = true;
        } else {
            targetMissing = false;
            target.getLocationInWindow(targetLocation);
            // The point is a little left of the target's horizontal center, at its bottom edge: at
            // density 2, a target at (300, 100) sized 80 by 60 gives (320, 160).
            targetLocation[0] += target.getMeasuredWidth() / 2 - ScreenUtil.dip2px(10);
            targetLocation[1] += target.getMeasuredHeight();
        }
    }

    public void animateCoin(CoinSlotLayout coinSlotLayout, final float coinCount) {
        animateCoinWithDelay(coinSlotLayout, 0, coinCount);
    }

    public void animateCoinWithDelay(final CoinSlotLayout coinSlotLayout, final int delay, final float coinCount) {
        if (coinSlotLayout.isSlotEnabled()) {
            int[] location = new int[2];
            coinSlotLayout.getLocationInWindow(location);
            // The end value puts the slot's vertical center on the target row: a slot at y 500,
            // 100 high, with target y 160 ends at -390. With no target it ends at -550 and leaves
            // through the top of the window.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(coinSlotLayout, "translationY", coinSlotLayout.getTranslationY(), targetLocation[1] - coinSlotLayout.getMeasuredHeight() / 2 - location[1]);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(coinSlotLayout, "translationX", 0, targetMissing ? 0 : (targetLocation[0] - coinSlotLayout.getMeasuredWidth() / 2 - location[0]));
            ObjectAnimator alpha = ObjectAnimator.ofFloat(coinSlotLayout, "alpha", 1, 0);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(400);
            animatorSet.playTogether(translationX, translationY, alpha);
            // Accelerating makes the coin speed up as it nears the target.
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stops the endless float registered for this slot so it does not keep running
                    // on a removed view.
                    Animator removed = animators.remove(coinSlotLayout);
                    if (removed != null) {
                        removed.cancel();
                    }
                    if (!targetMissing) {
                        if (delay == 0) {
                            shakeIcon();
                            animateCount(coinCount);
                        } else if (delay == shakeDelay) {
                            shakeIcon();
                        } else if (delay == floatDelay) {
                            animateCount(coinCount);
                        }
                    }
                    container.removeView(coinSlotLayout);

                }
            });

            animatorSet.setStartDelay(delay);
            animatorSet.start();
        } else {
            // Disabled slot: it grows to 1.1 and back in 100 ms each step, then fades linearly
            // over 400 ms, 600 ms in total.
            AnimatorSet animatorSet = new AnimatorSet();

            AnimatorSet scaleUp = new AnimatorSet();
            AnimatorSet scaleDown = new AnimatorSet();

            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(coinSlotLayout, "scaleX", 1, 1.1f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(coinSlotLayout, "scaleY", 1, 1.1f);
            scaleUp.playTogether(scaleUpX, scaleUpY);
            scaleUp.setDuration(100);

            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(coinSlotLayout, "scaleX", 1.1f, 1);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(coinSlotLayout, "scaleY", 1.1f, 1);
            scaleDown.playTogether(scaleDownX, scaleDownY);
            scaleDown.setDuration(100);

            ObjectAnimator translationAlpha = ObjectAnimator.ofFloat(coinSlotLayout, "alpha", 1, 0);

            translationAlpha.setDuration(400);
            translationAlpha.setInterpolator(new LinearInterpolator());

            animatorSet.playSequentially(scaleUp, scaleDown, translationAlpha);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.removeView(coinSlotLayout);
                    // Whatever showWaitingSlot(true) returns is faded in from alpha 0 over 400 ms
                    // once the pulsing slot is gone.
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(container.showWaitingSlot(true), "alpha", 0, 1);
                    alphaAnim.setInterpolator(new LinearInterpolator());
                    alphaAnim.setDuration(400);
                    alphaAnim.start();
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Removes a slot at once, without animation, after cancelling its float.
     */
    public void removeCoin(CoinSlotLayout coinSlotLayout) {
        Animator removed = animators.remove(coinSlotLayout);
        if (removed != null) {
            removed.cancel();
        }
        container.removeView(coinSlotLayout);
    }

    /**
     * The count is the new total, not an increment.
     */
    private void animateCount(final float count) {
        String currentCountStr = diamondText.getText().toString();

        float currentCount = 0;

        try {
            // showCount writes two characters, a space and the number, so substring(2) leaves "
            // 1.50000", which parseFloat trims to 1.5. A count of 2.0 then animates from 1.5 to
            // 2.0 over 600 ms; text that cannot be parsed starts the count from 0.
            currentCount = Float.parseFloat(currentCountStr.substring(2, currentCountStr.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.i("CoinSlotContainerAnimHelper", currentCount + " " + count);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentCount, count);
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showCount((float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    private void shakeIcon() {
        // A tween rotation from -8 to 8 degrees about the icon's center is played twice, each time
        // from -8, for 400 ms in all; it does not change the view's properties.
        RotateAnimation rotateAnimation = new RotateAnimation(-8, 8, coinIcon.getMeasuredWidth() / 2, coinIcon.getMeasuredHeight() / 2);
        rotateAnimation.setDuration(200);
        rotateAnimation.setRepeatCount(1);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        coinIcon.startAnimation(rotateAnimation);
    }

    /**
     * Registers but does not start the animator; the caller or resumeAnimations starts it. It
     * moves the slot 30 px up and back, 800 ms each way, forever. A second call for the same slot
     * replaces the map entry.
     */
    public Animator floatCoin(CoinSlotLayout coinSlot) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(coinSlot, "translationY", 0, -30);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setDuration(800);
        animators.put(coinSlot, objectAnimator);
        return objectAnimator;
    }


    public void bindViews(ImageView icon, TextView diamondText) {
        coinIcon = icon;
        this.diamondText = diamondText;
    }

    public void showCount(float count) {
        // Locale.US keeps '.' as the decimal separator, which the parse in animateCount depends
        // on; five decimals are always shown.
        diamondText.setText(String.format(Locale.US, "星钻 %.5f", count));
    }

    /**
     * gainTextPointer's first and second are used as the slot's left and top in the container.
     */
    public void showGainText(final CoinSlotLayout coinSlot, final float coinsToGain, Pair<Integer, Integer> gainTextPointer) {
        final TextView gainText = new TextView(coinSlot.getContext());
        gainText.setTextColor(context.getResources().getColor(R.color.white));
        gainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_18));
        gainText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coin_steal_add, 0, 0, 0);
        gainText.setCompoundDrawablePadding(ScreenUtil.dip2px(4));

        gainText.setGravity(Gravity.CENTER_VERTICAL);
        gainText.setText(FloatFormatter.formatNullable(coinsToGain));
        gainText.measure(0, 0);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the label over the slot: x 100, label 120 wide and slot 80 wide give a left
        // margin of 80.
        layoutParams.leftMargin = gainTextPointer.first - (gainText.getMeasuredWidth() - coinSlot.getMeasuredWidth()) / 2;
        // The label's top sits 37 dp above the slot's vertical center, including the slot's
        // current float offset; the cast drops any fraction.
        layoutParams.topMargin = (int) (gainTextPointer.second + coinSlot.getTranslationY() + coinSlot.getMeasuredHeight() / 2 - ScreenUtil.dip2px(37));

        container.addView(gainText, layoutParams);

        ObjectAnimator aniXY = ObjectAnimator.ofFloat(gainText, "translationY", 0, -150);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(gainText, "alpha", 1, 0);
        ObjectAnimator coinAlpha = ObjectAnimator.ofFloat(coinSlot, "alpha", 1, 0.2f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(aniXY, alpha, coinAlpha);
        // The slot stays at alpha 0.2 after the label is gone.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(gainText);
                CoinSlot current = coinSlot.getCoinSlot();
                // The remaining coins are reduced by the shown amount and the slot is rebound to
                // show the new value.
                current.setLeftCoins(current.getLeftCoins() - coinsToGain);
                coinSlot.setupSlot(current);
                coinSlot.setTextDrawable(0);
            }
        });
        animatorSet.start();
    }

    public void resumeAnimations() {
        for (Animator animator : animators.values()) {
            // Paused animators are resumed, and registered ones that were never started are started.
            if (animator.isPaused()) {
                animator.resume();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    /**
     * pause has no effect on an animator that was never started; resumeAnimations then starts
     * those.
     */
    public void pauseAnimations() {
        for (Animator animator : animators.values()) {
            animator.pause();
        }
    }
}
