/*
 * Hosts a voice or video call. onCreate treats the call as outgoing when the intent has no
 * "result" extra, using startCall's extras; otherwise it reads an incoming RtcProResult. It builds
 * the VoipFragment arguments, then asks for camera and audio permission or audio alone. The
 * fragment is shown only if permission is granted; otherwise the call is cancelled with
 * CALLEE_REJECT and the activity finishes. Back presses report a call state to VoipViewModel and
 * never call super.
 */
package com.netease.bima.voip.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util2.WindowUtils;
import com.netease.bima.util.AppLog;
import com.netease.bima.voip.fragment.VoipFragment;
import com.netease.bima.voip.viewmodel.VoipViewModel;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.voip.R;

@Route(path = "/Rtc/Voip")
public class VoipActivity extends BMActivity {

    private VoipFragment fragment;

    /**
     * Static, so it is shared by all instances and overwritten on each onCreate.
     */
    private static String[] permissions;

    private boolean outgoing;

    /**
     * Set only on the incoming path; on an outgoing call they stay null when passed to cancelCall.
     */
    private String caller;
    private String channelName;

    /**
     * The extra keys match the ones onCreate reads. FLAG_ACTIVITY_NEW_TASK lets this start from a
     * context that is not an activity.
     */
    public static void startCall(Context context, String phone, int channelMod, int feature) {
        Intent intent = new Intent(context, VoipActivity.class);
        intent.putExtra("uid", phone);
        intent.putExtra("call", channelMod);
        intent.putExtra("call_type", feature);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarDark(this);
        setContentView(R.layout.fragment_container);
        WindowUtils.setStatusBarLight(this);

        fragment = new VoipFragment();
        Bundle arg = new Bundle();

        int chatType;
        String uid;
        int featureType;
        RtcProResult result = (RtcProResult) getIntent().getSerializableExtra("result");
        // Outgoing defaults: call 0 and call_type audio. An empty uid finishes and returns before
        // any fragment or permission setup.
        if (result == null) {
            outgoing = true;
            uid = getIntent().getStringExtra("uid");
            chatType = getIntent().getIntExtra("call", 0);
            featureType = getIntent().getIntExtra("call_type", RtcCallType.audio.getValue());
            if (TextUtils.isEmpty(uid)) {
                AppLog.e("VoipActivity", "startCall but all is null");
                finish();
                return;
            }
        } else {
            // Incoming calls fix chatType to 1, use result.from as both uid and caller, and alone
            // add channel_name and nim_uid to the arguments.
            outgoing = false;
            uid = result.from;
            featureType = result.type;
            String nimUid = result.nimUid;
            channelName = result.channelName;
            caller = result.from;
            chatType = 1;
            arg.putString("channel_name", result.channelName);
            arg.putString("nim_uid", nimUid);
        }
        arg.putString("uid", uid);
        arg.putInt("call", chatType);
        arg.putInt("call_type", featureType);
        fragment.setArguments(arg);

        // 音频和视频区分权限申请
        if (featureType == RtcCallType.video.getValue()) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
            };
        } else {
            permissions = new String[] {
                    Manifest.permission.RECORD_AUDIO
            };
        }

        // Request code 100 is the only code onRequestPermission accepts as success.
        requestPermission(100, permissions);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRequestPermission(int requestCode, boolean success) {
        if (requestCode == 100 && success) {
            replaceFragment(R.id.fragment_container, fragment);
        } else {
            // A denial or any other request code lands here, whichever direction the call has.
            getViewModel(VoipViewModel.class).cancelCall(RtcCancelType.CALLEE_REJECT.getValue(), caller, channelName);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        VoipViewModel viewModel = getViewModel(VoipViewModel.class);
        boolean isConnected = viewModel.isConnected();
        // Mapping: connected gives SUCCESS; not connected gives CALLER_CANCEL when outgoing and
        // CALLEE_REJECT when incoming.
        if (isConnected) {
            viewModel.reportState(RtcCancelType.SUCCESS.getValue());
        } else {
            if (outgoing) {
                viewModel.reportState(RtcCancelType.CALLER_CANCEL.getValue());
            } else {
                viewModel.reportState(RtcCancelType.CALLEE_REJECT.getValue());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
