/*
 * Shows a two-step tutorial overlay on the coin home screen: the first anchor view is highlighted
 * with a halo and a pulsing hint layout, and when that step ends the second anchor gets the same
 * treatment. Each step walks up from its anchor to the ancestor with id coin_home_root, adds a
 * full-size guide view and a halo view there, and loops a blink animation. A step ends when the
 * user taps the overlay (after a 500 ms delay) or after 500 animation cycles, removing both added
 * views; only the first step then starts the second. Without such an ancestor, a step shows
 * nothing.
 */
package com.netease.bima.coin.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.bima.coin.R;

public class CoinGuideHelper implements CoinHint {

    /**
     * Fewer than two anchors shows nothing, since the second step always needs anchors[1].
     */
    public void showGuide(View[] anchors) {
        if(anchors != null && anchors.length >= 2) {
            showFirstGuide(anchors);
        }
    }

    private void showFirstGuide(View[] anchors) {
        final View anchor = anchors[0];
        int[] location = new int[2];
        // Window coordinates; they are later used directly as margins inside the root.
        anchor.getLocationInWindow(location);

        ViewGroup parent = (ViewGroup) anchor.getParent();
        // Searches from the direct parent upward and stops silently at the top of the hierarchy.
        do {
            if (parent.getId() == R.id.coin_home_root) {
                final ViewGroup root = parent;
                // Inflated with the root for layout params but not attached; it is added below
                // with match-parent size.
                final View guide = LayoutInflater.from(anchor.getContext()).inflate(R.layout.coin_guide_layout1, root, false);
                final View anchorBg = new View(anchor.getContext());
                anchorBg.setBackgroundResource(R.drawable.coin_home_guide_anchor_bg);
                View content = guide.findViewById(R.id.guide_content);
                ImageView anim1 = guide.findViewById(R.id.anim1);
                ImageView anim2 = guide.findViewById(R.id.anim2);


                final AnimatorSet animator = buildBlinkAnimator(guide.findViewById(R.id.anim3), anim1, anim2);
                animator.addListener(new AnimatorListenerAdapter() {

                    // Set on cancel because a cancelled AnimatorSet still reports onAnimationEnd;
                    // without it, cancel would restart the loop.
                    private boolean cancelled = false;
                    // Counts completed cycles; at 2000 ms per cycle, 500 cycles is about 1000
                    // seconds before the step advances on its own.
                    private int frameCount = 0;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restarts only while the anchor is still attached, so leaving the screen
                        // ends the loop.
                        if (!cancelled && anchor.isAttachedToWindow()) {
                            animator.start();
                            frameCount++;

                            if (frameCount >= 500) {
                                anchor.setBackgroundResource(0);
                                animator.cancel();
                                root.removeView(guide);
                                root.removeView(anchorBg);
                                showSecondGuide(anchors[1]);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        cancelled = true;
                    }
                });
                guide.measure(0, 0);
                // Measuring with unspecified specs gives each view its natural size; for anchorBg
                // that comes from its background drawable.
                anchorBg.measure(0, 0);
                FrameLayout.LayoutParams anchorParam = new FrameLayout.LayoutParams(anchorBg.getBackground().getIntrinsicWidth(), anchorBg.getBackground().getIntrinsicHeight());
                // Centres the halo on the anchor: an anchor at y=400 with height 40 and a halo of
                // height 80 give topMargin 400 - (80 - 40) / 2 = 380.
                anchorParam.topMargin = location[1] - (anchorBg.getMeasuredHeight() - anchor.getMeasuredHeight()) / 2;
                anchorParam.leftMargin = location[0] - (anchorBg.getMeasuredWidth() - anchor.getMeasuredWidth()) / 2;

                root.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                root.addView(anchorBg, anchorParam);
                // Moves the anchor to the front of its own parent's child order.
                anchor.bringToFront();

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                // Places the hint content the guide's natural height above the anchor: anchor
                // y=400 and guide height 150 give topMargin 250.
                params.topMargin = location[1] - guide.getMeasuredHeight();
                content.setLayoutParams(params);
                guide.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Detaching the listener keeps a second tap from scheduling another
                            // transition.
                            v.setOnTouchListener(null);
                            // The 500 ms delay keeps the first step visible briefly after the tap
                            // before it is torn down.
                            anchor.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    anchor.setBackgroundResource(0);
                                    animator.cancel();
                                    root.removeView(guide);
                                    root.removeView(anchorBg);
                                    showSecondGuide(anchors[1]);
                                }
                            }, 500);
                        }
                        // Returning false leaves the event to the guide view's normal touch
                        // handling.
                        return false;
                    }
                });
                animator.start();

                return;
            }
        } while ((parent = (ViewGroup) parent.getParent()) != null);
    }

    /**
     * Same layout, placement and timing as the first step, but ending it shows nothing further.
     */
    private void showSecondGuide(View element) {
        int[] location = new int[2];
        element.getLocationInWindow(location);
        ViewGroup parent = (ViewGroup) element.getParent();

        final View anchor = element;
        do {
            if(parent.getId() == R.id.coin_home_root) {
                final ViewGroup root = parent;
                final View guide = LayoutInflater.from(element.getContext()).inflate(R.layout.coin_guide_layout2, root, false);
                final View anchorBg = new View(element.getContext());
                anchorBg.setBackgroundResource(R.drawable.coin_home_guide_anchor_bg);
                anchorBg.measure(0, 0);
                FrameLayout.LayoutParams anchorParam = new FrameLayout.LayoutParams(anchorBg.getBackground().getIntrinsicWidth(), anchorBg.getBackground().getIntrinsicHeight());
                anchorParam.topMargin = location[1] - (anchorBg.getMeasuredHeight() - element.getMeasuredHeight()) / 2;
                anchorParam.leftMargin = location[0] - (anchorBg.getMeasuredWidth() - element.getMeasuredWidth()) / 2;
                View content = guide.findViewById(R.id.guide_content);
                ImageView anim1 = guide.findViewById(R.id.anim1);
                ImageView anim2 = guide.findViewById(R.id.anim2);
                final AnimatorSet animator = buildBlinkAnimator(guide.findViewById(R.id.anim3), anim1, anim2);

                animator.addListener(new AnimatorListenerAdapter() {

                    private boolean cancelled = false;
                    private int frameCount = 0;

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(!cancelled && anchor.isAttachedToWindow()) {
                            animator.start();
                            frameCount++;

                            if(frameCount >= 500) {
                                anchor.setBackgroundResource(0);
                                animator.cancel();
                                root.removeView(guide);
                                root.removeView(anchorBg);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        cancelled = true;
                    }
                });
                guide.measure(0, 0);
                root.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                root.addView(anchorBg, anchorParam);
                anchor.bringToFront();

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
                params.topMargin = location[1] - guide.getMeasuredHeight();
                content.setLayoutParams(params);
                guide.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            anchor.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    anchor.setBackgroundResource(0);
                                    animator.cancel();
                                    root.removeView(guide);
                                    root.removeView(anchorBg);
                                }
                            }, 500);
                        }
                        return false;
                    }
                });
                animator.start();

                return;
            }
        } while ((parent = (ViewGroup) parent.getParent()) != null);

    }

    /**
     * Builds one blink cycle: img3, img4 and img5 fade in one after another, then all three fade
     * out together after the last fade-in. setDuration applies 500 ms to every child, so a cycle
     * lasts 4 x 500 = 2000 ms.
     */
    public AnimatorSet buildBlinkAnimator(ImageView img3, ImageView img4, ImageView img5) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator lastFadeIn = ObjectAnimator.ofFloat(img5, "alpha", 0f, 1f);
        set.playSequentially(
                ObjectAnimator.ofFloat(img3, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(img4, "alpha", 0f, 1f),
                lastFadeIn
        );
        set.play(ObjectAnimator.ofFloat(img3, "alpha", 1f, 0f))
                .with(ObjectAnimator.ofFloat(img4, "alpha", 1f, 0f))
                .with(ObjectAnimator.ofFloat(img5, "alpha", 1f, 0f))
                .after(lastFadeIn);
        set.setDuration(500);

        return set;
    }

    @Override
    public void show(View[] elements) {
        showGuide(elements);
    }

    @Override
    public void hide() {

    }
}
