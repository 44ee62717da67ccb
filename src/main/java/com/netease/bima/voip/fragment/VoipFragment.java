/*
 * Runs a one-to-one voice or video call. onActivityCreated copies the call arguments into the
 * shared VoipViewModel and subscribes to its call-state, peer-accept, peer-hangup and RTC status
 * LiveData. It then builds the NRtc engine and finally posts state 0. Call-state events drive the
 * screen: state 0 shows the audio or video child fragment and starts the ring and the state timer,
 * states 4 and 6 stop the ring, and state 6 saves a local call-record message and posts state 7.
 * Only the calling side asks for a channel through startCall, and its reply either supplies the
 * channel token or ends the call with a reason code.
 */
package com.netease.bima.voip.fragment;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.build.AppKeys;
import com.netease.bima.build.ServerUrls;
import com.netease.bima.core.login.Response2;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.voip.controller.CallActionBinder;
import com.netease.bima.voip.controller.CallStateTimeoutMonitor;
import com.netease.bima.voip.controller.CallTimeoutController;
import com.netease.bima.voip.controller.RingtonePlayer;
import com.netease.bima.voip.controller.RtcCallbackRelay;
import com.netease.bima.voip.controller.RtcParametersConfigurer;
import com.netease.bima.voip.model.CallEvent;
import com.netease.bima.voip.model.CallStateEvent;
import com.netease.bima.voip.viewmodel.VoipViewModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.NRtcServerAddresses;
import com.netease.nrtc.sdk.common.CameraCapturer;
import com.netease.nrtc.sdk.common.VideoCapturerFactory;
import com.netease.voip.R;

import im.yixin.util.ToastUtil;

public class VoipFragment extends BMFragment {
    private VoipViewModel viewModel;
    private RingtonePlayer ringtonePlayer;
    private VoipAudioFragment audioFragment;
    private VoipVideoFragment videoFragment;
    /**
     * Set from the "call" argument and kept for the whole call; handleCallEnd uses it to pick the
     * message direction, the sender and the toast wording.
     */
    private boolean isOutgoing;
    private CallStateTimeoutMonitor callTimer;
    private CallTimeoutController timeoutController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = getActivityViewModel(VoipViewModel.class);
        // Starts the session manager's observers and observes their results. onDestroy stops them.
        observeRtcResults();

        // getArguments() must be non-null here. "uid" is the peer's account; it becomes the
        // session id, which is also the account of the saved call message.
        String accid = getArguments().getString("uid");
        String channelName = getArguments().getString("channel_name");
        String nimUid = getArguments().getString("nim_uid");
        int type = getArguments().getInt("call_type");
        int callPart = getArguments().getInt("call");
        // 0 means this side places the call
        isOutgoing = callPart == 0;
        viewModel.initCallConfig(type, callPart);

        viewModel.setChannel(channelName, null);
        viewModel.setSessionId(accid);

        // An empty or missing nim_uid is stored as 0 for now. A non-numeric one throws
        // NumberFormatException.
        viewModel.putUid(accid, TextUtils.isEmpty(nimUid) ? 0 : Long.parseLong(nimUid));

        viewModel.getEventLiveData().observe(this, new Observer<CallStateEvent>() {
            @Override
            public void onChanged(@Nullable CallStateEvent callStateEvent) {
                handleState(callStateEvent);
            }

            private void handleState(@Nullable CallStateEvent callStateEvent) {
                handleCallState(callStateEvent);
            }
        });

        // Only the outgoing side requests a channel. The incoming side keeps the channel name from
        // its arguments, with a null token.
        if(callPart == 0) {
            viewModel.startCall(type, accid).observe(this, new Observer<Response2<RtcProResult>>() {
                @Override
                public void onChanged(@Nullable Response2<RtcProResult> rtcProResultResponse) {
                    handleResource(rtcProResultResponse);
                }

                private void handleResource(@Nullable Response2<RtcProResult> rtcProResultResponse) {
                    handleRtcResource(rtcProResultResponse);
                }
            });
        }

        // The engine is created before state 0 is handled, so the child fragment's render bindings
        // have actions bound to receive them.
        setupRtc(type);

        // postValue delivers on the main thread after this method returns, so handleCallState sees
        // state 0 only once every observer above is registered and the RTC engine is set up.
        viewModel.getEventLiveData().postValue(new CallStateEvent(0).setCallType(type));
    }

    private void observeRtcResults() {
        viewModel.getSessionManager().enableAllControllers();
        viewModel.getSessionManager().getPeerAcceptObserver().observe(this, new Observer<RtcProResult>() {
            @Override
            public void onChanged(@Nullable RtcProResult result) {
                handleResult(result);
            }

            private void handleResult(@Nullable RtcProResult result) {
                // A null value, such as an initial empty emission, is ignored.
                if(result != null) {
                    // The accepted nimUid overwrites the stored uid for this session. A
                    // non-numeric value throws.
                    viewModel.putUid(viewModel.getSessionId(), Long.parseLong(result.nimUid));
                    viewModel.getEventLiveData().postValue(new CallStateEvent(3));
                }
            }
        });

        viewModel.getSessionManager().getPeerHangupObserver().observe(this, new Observer<RtcProResult>() {
            @Override
            public void onChanged(@Nullable RtcProResult result) {
                handleState(result);
            }

            private void handleState(@Nullable RtcProResult result) {
                int cancelType;
                // A null hangup result is treated as the caller cancelling.
                if(result == null) {
                    cancelType = RtcCancelType.CALLER_CANCEL.getValue();
                } else {
                    cancelType = result.cancelType;
                }
                viewModel.updateState(cancelType, 4);
            }
        });

    }

    /**
     * The response must be non-null. Failure mapping: code 1100 gives updateState(CALLER_CANCEL,
     * 2), code 408 and any other code except 819 give updateState(CALLER_CANCEL, 1), and 819
     * leaves the call state untouched.
     */
    private void handleRtcResource(Response2<RtcProResult> rtcProResultResponse) {
        if(rtcProResultResponse.isSuccess()) {
            RtcProResult result = rtcProResultResponse.getValue();
            // The timeout controller exists only after a successful channel request and is tied to
            // the returned channel name.
            timeoutController = new CallTimeoutController(this, viewModel.getEventLiveData(), result.channelName, viewModel.getSessionManager());
            viewModel.getEventLiveData().postValue(new CallStateEvent(1));
            viewModel.setChannel(result.channelName, result.channelUserToken);
            // This uid is keyed by result.from, not by the session id.
            viewModel.putUid(result.from, Long.parseLong(result.nimUid));

        } else if(rtcProResultResponse.getCode() == 1100) {
            viewModel.updateState(RtcCancelType.CALLER_CANCEL.getValue(), 2);
        } else if(rtcProResultResponse.getCode() == 408) {
            viewModel.updateState(RtcCancelType.CALLER_CANCEL.getValue(), 1);
        } else if(rtcProResultResponse.getCode() != 819) {
            viewModel.updateState(RtcCancelType.CALLER_CANCEL.getValue(), 1);
        }
    }

    private void setupRtc(int type) {
        CameraCapturer cameraCapturer = null;

        // The role comes from the view model's call config set by initCallConfig, not from
        // isOutgoing. It decides the cancel type reported when the call ends before connecting.
        boolean isCaller = viewModel.getCallConfig().callRole == 0;

        // 带自定义视频源和RtcCallback的创建方式
        NRtcServerAddresses addresses = new NRtcServerAddresses();
        addresses.channelServer = ServerUrls.getChannelInfosUrl();
        String appKey = AppKeys.getSecondaryAppKey();
        // The relay pushes engine callbacks into the status LiveData as CallEvents, tagged with
        // this side's role.
        NRtc rtc = NRtc.create(getActivity(), appKey, null, addresses, new RtcCallbackRelay(viewModel.getStatusLiveData(), isCaller));

        viewModel.getStatusLiveData().observe(this, new Observer<CallEvent>() {
            @Override
            public void onChanged(@Nullable CallEvent event) {
                handleEvent(event);
            }

            private void handleEvent(@Nullable CallEvent event) {
                if (event == null) {
                    return;
                }
                switch (event.getType()) {
                    case 7:
                        // If the call connected, the result is SUCCESS. Otherwise a caller reports
                        // CALLER_CANCEL and a callee reports CALLEE_REJECT. For example, a callee
                        // who leaves before connecting reports CALLEE_REJECT.
                        int cancelType = viewModel.isConnected() ? RtcCancelType.SUCCESS.getValue() :
                                isCaller ?
                                        RtcCancelType.CALLER_CANCEL.getValue() :
                                        RtcCancelType.CALLEE_REJECT.getValue();

                        viewModel.reportState(cancelType);

                        break;
                }
            }
        });


        // 视频通话区别 音频通话
        if(type == RtcCallType.video.getValue()) {
            cameraCapturer = VideoCapturerFactory.createCameraCapturer(); // 创建摄像头采集模块

            // 注册Capturer

            rtc.setupVideoCapturer(cameraCapturer);
            rtc.setSpeaker(true);
            rtc.enableVideo();
        } else {
            rtc.setSpeaker(false);
        }

        // For audio calls the binder receives a null capturer.
        CallActionBinder.bindRtcActions(this, rtc, viewModel.getUiLiveData(), viewModel.getAccid(), cameraCapturer, viewModel.getUidMap());
        CallActionBinder.bindViewModelActions(this, isCaller, viewModel);
        RtcParametersConfigurer.configure(rtc);
    }

    private void handleCallState(CallStateEvent state) {
        // States other than 0, 4 and 6 are ignored here.
        if(state.getState() == 0) {
            onCallStarted(state);
        } else if(state.getState() == 4 || state.getState() == 6) {
            // The ring is stopped on both connect (4) and end (6); ringtonePlayer is created by
            // state 0.
            ringtonePlayer.stop();
            if(state.getState() == 6) {
                handleCallEnd(state);
            }
        }
    }

    private void handleCallEnd(CallStateEvent state) {
        IMMessage message = createCallMessage(state);
        message.setDirect(isOutgoing ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        // An outgoing record is sent from the local account, and an incoming one from the peer.
        message.setFromAccount(isOutgoing ? viewModel.getAccid() : viewModel.getSessionId());

        // Once connected, every end shows the normal-finish toast whatever the cancel type.
        if(viewModel.isConnected()) {
            showToast(R.string.voip_finish_normal);
        } else {
            int cancelType = state.getCancelType();
            int reason = state.getReason();
            if(cancelType == RtcCancelType.SUCCESS.getValue()) {
                showToast(isOutgoing ? R.string.voip_cancel : R.string.voip_refuse);
            } else if(cancelType == RtcCancelType.CALLEE_REJECT.getValue()) {
                showToast(isOutgoing ? R.string.voip_peer_refuse : R.string.voip_refuse);
            } else if(cancelType == RtcCancelType.CALLEE_BUSY.getValue()) {
                // A busy callee gets no toast on the receiving side.
                if(isOutgoing) {
                    showToast(R.string.voip_refuse_peer_busy);
                }
            } else if(cancelType == RtcCancelType.CALLEE_NOT_SUPPORT.getValue()) {
                showToast(R.string.voip_refuse_peer_not_support);
            } else if(cancelType == RtcCancelType.CALLER_CANCEL.getValue()) {
                // Reasons outside 0 to 3 show nothing, but the message is still saved.
                switch (reason) {
                    case 2:
                        showDialog(R.string.voip_peer_not_friend);
                        break;
                    case 3:
                        // If the attachment is not an RtcAttachment, or is null, the exception is
                        // printed and the message is saved without the custom description.
                        try {
                            ((RtcAttachment) message.getAttachment()).setDescription(isOutgoing ? getString(R.string.peer_not_response) : getString(R.string.not_response));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(isOutgoing) {
                            showToast(R.string.voip_refuse_peer_no_op);
                        }
                        break;
                    case 0:
                        showToast(R.string.voip_cancel);
                        break;
                    case 1:
                        showToast(isOutgoing ? R.string.voip_call_fail_network : R.string.voip_accept_fail_network);
                        try {
                            ((RtcAttachment) message.getAttachment()).setDescription(isOutgoing ? "呼叫失败" : "接听失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        // Every end path saves the record first and then posts state 7.
        saveMessage(message);
        viewModel.getEventLiveData().postValue(new CallStateEvent(7));
    }

    private void onCallStarted(CallStateEvent state) {
        boolean isVideo = state.getCallType() == RtcCallType.video.getValue();
        if(isVideo) {
            showVideoFragment();
        } else {
            showAudioFragment();
        }
        callTimer = new CallStateTimeoutMonitor(viewModel);
        callTimer.startTimer();

        ringtonePlayer = new RingtonePlayer(getActivity(), R.raw.voip_ring);
        ringtonePlayer.play();
    }

    private void showVideoFragment() {
        // The child fragment is created once and reused if the same kind is shown again.
        VoipVideoFragment fragment = videoFragment != null ? videoFragment : new VoipVideoFragment();
        videoFragment = fragment;
        replaceChildFragment(R.id.fragment_container, fragment);
    }

    private void showAudioFragment() {
        VoipAudioFragment fragment = audioFragment != null ? audioFragment : new VoipAudioFragment();
        audioFragment = fragment;
        replaceChildFragment(R.id.fragment_container, fragment);
    }

    private void showToast(int res) {
        ToastUtil.showToast(getActivity(), res);
    }

    private void showDialog(int res) {
        DialogMaker.showConfirmDialog(getActivity(), null, getString(res), null, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the not-a-friend dialog reports view-model event 2.
                viewModel.reportEvent(2);
            }
        });
    }

    private IMMessage createCallMessage(CallStateEvent state) {
        // Duration in milliseconds, 0 if the call never started. For example, a start time of
        // 10000 and elapsedRealtime of 70000 give 60000. This holds only if the start time was
        // also taken from elapsedRealtime.
        long callTime = viewModel.getCallStartTime() != 0 ?
                SystemClock.elapsedRealtime() - viewModel.getCallStartTime() :
                0;
        String account = viewModel.getSessionId();
        IMMessage message = MessageBuilder.createRtcMessage(account, SessionTypeEnum.P2P, viewModel.getCallConfig().callType, state.getCancelType(), callTime, null);
        CustomMessageConfig config = new CustomMessageConfig();
        // The call record does not raise the session's unread count, and it is marked as already
        // sent.
        config.enableUnreadCount = false;
        message.setConfig(config);
        message.setStatus(MsgStatusEnum.success);
        return message;
    }

    private void saveMessage(final IMMessage message) {
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each helper may be null: the ringtone and timer exist only after action 0, and
        // timeoutController only after a successful fetch.
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
        }
        if (callTimer != null) {
            callTimer.release();
        }
        if (timeoutController != null) {
            timeoutController.release();
        }
        viewModel.getSessionManager().disableAllControllers();
    }
}
