/*
 * Shows the third guide step: a looping Lottie animation and an OK button that publishes STEP_DONE
 * with 3 when tapped. The button starts fully transparent. On the first animation update at or
 * past frame 69, the animation's minimum frame is set to 69 and the button fades to opaque over
 * 500 ms. Later loops then restart from frame 69 instead of from the beginning.
 */
package com.netease.bima.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;

public class GuideStep3Fragment extends BMFragment {
    /**
     * The update listener fires on every frame, so this flag makes the min-frame change and the
     * fade run only once.
     */
    private boolean minFrameApplied;

    public static GuideStep3Fragment newInstance() {
        Bundle args = new Bundle();
        GuideStep3Fragment fragment = new GuideStep3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_layout3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View button = view.findViewById(R.id.btn_ok);
        // Alpha 0 does not block clicks, so tapping the button before the fade-in already
        // completes the step.
        button.setAlpha(0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCore().publishValue("STEP_DONE", 3);
            }
        });
        final LottieAnimationView lottieView = (LottieAnimationView) view.findViewById(R.id.lottie);
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // once frame 69 is reached, loop from there and fade in the button
                if (lottieView.getFrame() >= 69 && !minFrameApplied) {
                    minFrameApplied = true;
                    lottieView.setMinFrame(69);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(button, "alpha", 0, 1);
                    animator.setDuration(500);
                    animator.start();
                }
            }
        });
    }
}
