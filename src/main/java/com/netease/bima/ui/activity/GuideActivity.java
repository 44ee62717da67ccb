/*
 * Walks the user through up to three guide steps, each shown as a fragment in
 * R.id.fragment_container. A per-user flag in user settings records each finished step, and
 * onCreate opens the first unfinished one. The values 1, 2 and 3 posted to "STEP_DONE" set that
 * step's flag and then move to the next step or fade out and finish. Moving between steps adds the
 * next fragment over the current one and removes the old one a second later. Back presses are
 * ignored throughout.
 */
package com.netease.bima.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util2.WindowUtils;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.ui.fragment.GuideStep1Fragment;
import com.netease.bima.ui.fragment.GuideStep2Fragment;
import com.netease.bima.ui.fragment.GuideStep3Fragment;

public class GuideActivity extends BMActivity {

    /**
     * Created with the activity on the main thread, so the delayed removals posted through it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private CoinIndex guideStep;

    public static void start(Context context, CoinIndex guideStep) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.putExtra("KEY_INDEX", guideStep);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        WindowUtils.setStatusBarLight(this);
        // Null when the extra is missing; a null value skips step 2 at start.
        guideStep = (CoinIndex) getIntent().getSerializableExtra("KEY_INDEX");

        getDefaultViewModel().getLiveData("STEP_DONE").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The value is unboxed, so it must be a non-null Integer; values other than 1, 2
                // and 3 change nothing.
                int step = (int) o;
                if (step == 1) {
                    getDefaultViewModel().getUserSettings().putBoolean(false, "GUIDE_STEP1_SHOWED", true);
                    showStep2("FRAGMENT_TAG_1");
                } else if (step == 2) {
                    getDefaultViewModel().getUserSettings().putBoolean(false, "GUIDE_STEP2_SHOWED", true);
                    showStep3("FRAGMENT_TAG_2");
                } else if (step == 3) {
                    getDefaultViewModel().getUserSettings().putBoolean(false, "GUIDE_STEP3_SHOWED", true);
                    finishWithAnimation();
                }
            }
        });
        // Checks run in order. For example, with step 1 done, step 2 not done and a non-null
        // guideStep, step 2 opens; with guideStep null the code falls through to step 3 if that
        // step is not done. With all three flags set, no fragment is added.
        if (!getDefaultViewModel().getUserSettings().getBoolean(false, "GUIDE_STEP1_SHOWED")) {
            replaceFragment(R.id.fragment_container, new GuideStep1Fragment());
        } else if (!getDefaultViewModel().getUserSettings().getBoolean(false, "GUIDE_STEP2_SHOWED") && guideStep != null) {
            showStep2("FRAGMENT_TAG_1");
        } else if (!getDefaultViewModel().getUserSettings().getBoolean(false, "GUIDE_STEP3_SHOWED")) {
            showStep3("FRAGMENT_TAG_2");
        }
    }

    private void finishWithAnimation() {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(findViewById(R.id.fragment_container), "alpha", 1.f, 0.f);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void showStep3(String tag) {
        // Looked up before addFragment, so it holds whatever fragment sat under this tag before
        // the new step was added.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        addFragment(R.id.fragment_container, tag, new FragmentProvider() {
            @Override
            public Fragment createFragment() {
                return GuideStep3Fragment.newInstance();
            }
        });

        if (fragment != null) {
            try {
                // The old fragment is removed one second after the new one is added.
                // commitAllowingStateLoss lets the removal go through even if the activity's state
                // has been saved by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showStep2(String tag) {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        addFragment(R.id.fragment_container, tag, new FragmentProvider() {
            @Override
            public Fragment createFragment() {
                return GuideStep2Fragment.newInstance(getDefaultViewModel().getAccid(),
                        guideStep, fragment != null);
            }
        });

        if (fragment != null) {
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {

    }
}
