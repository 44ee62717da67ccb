/*
 * Voice-call screen that keeps the parent's shared call layout logic and adds a speaker toggle and
 * two frame animations. Each call-state event is first handled by the parent. The caller's
 * animations then start on state 0, and any state 4 or 6 hides and stops them.
 */
package com.netease.bima.voip.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.bima.voip.model.CallStateEvent;
import com.netease.voip.R;

public class VoipAudioFragment extends VoipCommonFragment {
    @BindView(R.id.speaker)
    public TextView speaker;

    @BindView(R.id.calling_left_anim)
    public ImageView audioLeftAnim;

    @BindView(R.id.calling_right_anim)
    public ImageView audioRightAnim;

    @Override
    protected int getLayoutId() {
        return R.layout.voip_call_audio_layout;
    }

    @Override
    protected void onCallStateChanged(CallStateEvent event) {
        super.onCallStateChanged(event);
        switch (event.getState()) {
            case 0: {
                if (isCaller) {
                    startAnimation();
                }
                break;
            }
            case 4: {
                stopAnimation();
                break;
            }
            case 6: {
                stopAnimation();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both image views must hold an AnimationDrawable from the layout, or these casts throw
     * ClassCastException. The views are made visible before start so the first frames show.
     */
    private void startAnimation() {
        audioLeftAnim.setVisibility(View.VISIBLE);
        audioRightAnim.setVisibility(View.VISIBLE);
        ((AnimationDrawable)audioLeftAnim.getDrawable()).start();
        ((AnimationDrawable)audioRightAnim.getDrawable()).start();
    }

    /**
     * Stopping also resets nothing in the drawables' frame order; it only halts them, so a later
     * start resumes from where they stopped.
     */
    private void stopAnimation() {
        audioLeftAnim.setVisibility(View.GONE);
        audioRightAnim.setVisibility(View.GONE);
        ((AnimationDrawable)audioLeftAnim.getDrawable()).stop();
        ((AnimationDrawable)audioRightAnim.getDrawable()).stop();
    }

    /**
     * The speaker click is passed on with the view itself, so the view model can act on that view.
     */
    @OnClick({R.id.speaker})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speaker:
                viewModel.onSpeakerClicked(view);
        }

    }
}
