/*
 * Shows an animated reward dialog whose layout, button and earn-text format depend on an int type:
 * 1 money, 2 coin, 3 small, 4 power. Callers set type, coin rate, custom-text flag and listener
 * before show(). The first show() runs onCreate, which picks the layout and binds the views. On
 * Oreo or later, the content and star fade in and the shine grows. Then the shine and background
 * shrink away while the earn text counts from 0 up to coinRate. The star shrinks next and the
 * button fades in last. Before Oreo the decorative images are cleared, and only the exit step
 * runs, without the star step.
 */
package com.netease.bima.coin.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.R;
import com.netease.bima.coin.helper.CoinCompat;

public class CoinTaskDialog extends Dialog {

    private View content;
    private View dialogBgSight;

    private View closeIcon;
    private TextView earnDesc;
    private TextView desc;
    private TextView btn;
    private TextView earn;
    private ImageView shine;
    private ImageView star;
    private TextView title;

    private View.OnClickListener buttonClickListener;

    // 1: money, 2: coin, 3: small, 4: power
    private int type;
    /**
     * Final amount the earn text reaches; updateEarnText multiplies it by a progress value from 0
     * to 1.
     */
    private float coinRate;
    /**
     * When true, onCreate keeps the layout's own button text even for type 1.
     */
    private boolean customButtonText;

    public CoinTaskDialog(@NonNull Context context) {
        this(context, R.style.CoinTaskDialog);
    }

    public CoinTaskDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.CoinTaskDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read only here, on first creation, so setType must be called before the
        // first show() to choose the layout.
        setContentView(getLayoutRes());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        content = findViewById(R.id.content);
        dialogBgSight = findViewById(R.id.dialog_bg_sight);
        title = (TextView) findViewById(R.id.title);
        earn = (TextView) findViewById(R.id.earn);
        shine = (ImageView) findViewById(R.id.shine);
        star = (ImageView) findViewById(R.id.star);
        btn = (TextView) findViewById(R.id.btn);
        desc = (TextView) findViewById(R.id.desc);
        closeIcon = findViewById(R.id.close_icon);
        earnDesc = (TextView)findViewById(R.id.earn_desc);

        // Only wired when the chosen layout provides a close_icon view.
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Type-1 dialogs get the "i know" text unless the caller marked the text as custom.
        if (!customButtonText && type == 1){
            btn.setText(R.string.i_know);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping does nothing, and the dialog is not dismissed
                // either.
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                    dismiss();
                }
            }
        });

        updateImages();
    }

    /**
     * Types 3, 0 (the field default) and any unlisted value all fall back to the small layout.
     */
    private int getLayoutRes() {
        int layout;
        switch (type) {
            case 2:
                layout = R.layout.coin_task_earn_coin_dialog_layout;
                break;
            case 1:
                layout = R.layout.coin_task_earn_money_dialog_layout;
                break;
            case 4:
                layout = R.layout.coin_task_earn_power_dialog_layout;
                break;
            case 3:
                layout = R.layout.coin_task_small_dialog_layout;
                break;
            default:
                layout = R.layout.coin_task_small_dialog_layout;
        }
        return layout;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCoinRate(float coinRate) {
        this.coinRate = coinRate;
    }

    @Override
    public void show() {
        // On the first call, super.show() creates the dialog and runs onCreate, so every view
        // field is bound before the animations below touch it.
        super.show();
        if (CoinCompat.isOreoOrLater()) {
            playEnterAnimation();
        } else {
            showWithoutAnimation();
        }
    }

    private void updateImages() {
        if (CoinCompat.isOreoOrLater()) {
            // Type 3 uses the small variants of the shine, star and sight drawables.
            shine.setImageResource(isSmallLayout() ? R.drawable.coin_dialog_shine_small : R.drawable.coin_dialog_shine);
            star.setImageResource(isSmallLayout() ? R.drawable.coin_dialog_star_small : R.drawable.coin_dialog_star);
            dialogBgSight.setBackgroundResource(isSmallLayout() ? R.drawable.coin_dialog_sight_small : R.drawable.coin_dialog_sight);
        } else {
            shine.setImageDrawable(null);
            star.setImageDrawable(null);
            // Resource id 0 removes the background altogether on the pre-Oreo path.
            dialogBgSight.setBackgroundResource(0);
        }
    }

    private void showWithoutAnimation() {
        // Passing true skips the star-shrink step, so the button appears as soon as the shine and
        // background exit finishes.
        playExitAnimation(true);
    }

    public void setCustomButtonText(boolean customButtonText) {
        this.customButtonText = customButtonText;
    }

    private void playEnterAnimation() {
        AnimatorSet enterSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(content, "alpha", 0, 1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(star, "alpha", 0, 1);
        enterSet.setInterpolator(new LinearInterpolator());
        enterSet.playTogether(anim1, anim2);
        enterSet.setDuration(500);
        enterSet.start();

        // The shine stays hidden until anim3 actually starts, after its 100 ms delay. Its start
        // callback then makes it visible and scales it from 0 to 3 while it fades in.
        shine.setVisibility(View.GONE);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(shine, "alpha", 0, 1);
        anim3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                shine.setVisibility(View.VISIBLE);
                AnimatorSet enterSet = new AnimatorSet();
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(shine, "scaleX", 0, 3);
                ObjectAnimator anim6 = ObjectAnimator.ofFloat(shine, "scaleY", 0, 3);
                enterSet.playTogether(anim5, anim6);
                enterSet.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The exit sequence starts once the shine fade ends, about 700 ms after show (100
                // ms delay plus 600 ms).
                playExitAnimation(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim3.setStartDelay(100);
        anim3.setDuration(600);
        anim3.start();
    }

    private void playExitAnimation(final boolean ignoreStarAnim) {
        AnimatorSet exitSet = new AnimatorSet();
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(shine, "scaleX", 3, 0);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(shine, "scaleY", 3, 0);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(shine, "alpha", 1, 0);
        ObjectAnimator anim7 = ObjectAnimator.ofFloat(dialogBgSight, "alpha", 1, 0);
        anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float scale = (Float) animation.getAnimatedValue();
                // Scale runs from 3 down to 0, which maps to progress 0 to 1. For example, scale
                // 1.5 gives (3 - 1.5) / 3 = 0.5, so the text shows half of coinRate.
                float progress = (3 - scale) / 3;
                updateEarnText(progress);
            }
        });
        // The set's duration overrides each child's, so all four animators run for 1000 ms after a
        // shared 200 ms delay.
        exitSet.setDuration(1000);
        exitSet.setStartDelay(200);
        exitSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // True only on the pre-Oreo path. The animated path first shrinks and fades the
                // star over 500 ms, then shows the button.
                if (ignoreStarAnim) {
                    showButton();
                } else {
                    AnimatorSet starAnimSet = new AnimatorSet();
                    ObjectAnimator starAnim1 = ObjectAnimator.ofFloat(star, "scaleX", 1, 0);
                    ObjectAnimator starAnim2 = ObjectAnimator.ofFloat(star, "scaleY", 1, 0);
                    ObjectAnimator starAnim3 = ObjectAnimator.ofFloat(star, "alpha", 1, 0);
                    starAnimSet.setDuration(500);
                    starAnimSet.playTogether(starAnim1, starAnim2, starAnim3);
                    starAnimSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            showButton();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    starAnimSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        exitSet.playTogether(anim7, anim6, anim4, anim5);
        exitSet.start();
    }

    private void showButton() {
        // Small dialogs never show the button; all other types fade it in over 500 ms.
        if (type == 3) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(btn, "alpha", 0, 1);
            animator.setDuration(500);
            animator.start();
        }
    }

    private void updateEarnText(float progress) {
        // With coinRate 1.5 at progress 0.5, won is 0.75. Type 1 shows "0.75元", type 4 truncates
        // to "0", and other types use %f, giving "0.750000". Both formats use the default locale.
        float won = coinRate * progress;
        if (type == 1) {
            earn.setText(String.format("%.2f", won) + "元");
        } else if (type == 4) {
            earn.setText("" + (int) won);
        } else {
            earn.setText(String.format("%f", won));
        }
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    private boolean isSmallLayout() {
        return type == 3;
    }
}
