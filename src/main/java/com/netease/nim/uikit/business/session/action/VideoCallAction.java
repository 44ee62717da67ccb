/*
 * Starts a video call for the current session id after camera and microphone permission is
 * granted. The declared permissions route clicks through onPermissionsGranted, which calls
 * execute, and execute checks the network before starting the call.
 */
package com.netease.nim.uikit.business.session.action;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.stat.StatTracker;
import com.netease.bima.voip.activity.VoipActivity;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

/**
 * 视频通话
 */
public class VideoCallAction extends BaseAction {
    public VideoCallAction() {
        super(R.drawable.nim_message_plus_facetime_selector, R.string.input_panel_face_time);
    }
    @Override
    protected void execute() {
        // Without a network a toast is shown and no call starts. Otherwise the session id, 0 and
        // the video call type value are passed to startCall.
        if (NetworkUtil.isNetAvailable(getActivity())) {
            VoipActivity.startCall(getActivity(),
                    getSessionId(),
                    0,
                    RtcCallType.video.getValue());
        } else {
            ToastUtil.showToast(getActivity(), R.string.network_unavaliable_check_later);
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    @Override
    protected void onPermissionsGranted() {
        viewModel.requestVideoCallPermissions().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // A denied or null answer ends silently, with no dialog.
                if (aBoolean == null || !aBoolean) {
                    return;
                }
                execute();
            }
        });
    }
    @Override
    public void onClick() {
        super.onClick();
        // Only P2P clicks are tracked; group clicks record nothing.
        if (getSessionType() == SessionTypeEnum.P2P) {
            StatTracker.trackEventWithParams("p2p_more_video_clk", "p2p");
        }
    }
}
