/*
 * Input-panel action that starts an audio call with the current session's peer. It asks for camera
 * and microphone permissions and then waits for the view model's granted signal. Once granted, it
 * checks the network and either opens the call screen or shows a toast.
 */
package com.netease.nim.uikit.business.session.action;

import com.netease.bima.stat.StatTracker;
import com.netease.bima.voip.activity.VoipActivity;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

public class VoiceAction extends BaseAction {

    public VoiceAction() {
        super(R.drawable.nim_message_plus_voice, R.string.input_panel_voice);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    }

    @Override
    protected void onPermissionsGranted() {
        // Execution waits on the view model's granted LiveData, so a null or false emission does
        // nothing and the call starts only after a true one.
        viewModel.observeGranted().observe(lifecycleOwner, (granted) -> {
            if (granted != null && granted) {
                execute();
            }
        });
    }

    @Override
    protected void execute() {
        // With no network, the toast replaces the call screen; nothing is retried.
        if (NetworkUtil.isNetAvailable(getActivity())) {
            // 音视频通话
            VoipActivity.startCall(getActivity(), getSessionId(), 0, RtcCallType.audio.getValue());
        } else {
            ToastUtil.showToast(getActivity(), R.string.network_unavaliable_check_later);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        // Only one-to-one sessions record the click event; other session types still get the base
        // click handling above.
        if (getSessionType() == SessionTypeEnum.P2P) {
            StatTracker.trackEventWithParams("p2p_more_voicecall_clk","p2p");
        }
    }
}
