/*
 * Connects call LiveData streams to the NRtc engine and to the view model. bindRtcActions observes
 * RtcAction values and dispatches on their numeric type to engine calls, resolving other accounts
 * to RTC uids through the shared account-to-uid map. bindViewModelActions turns CallEvent values
 * on the status stream into CallStateEvent values on the event stream, and sends the call signal
 * when the new state matches the call direction. Both observers are tied to the given
 * LifecycleOwner, so they stop once it is destroyed.
 */
package com.netease.bima.voip.controller;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.voip.model.CallEvent;
import com.netease.bima.voip.model.CallStateEvent;
import com.netease.bima.voip.model.RtcAction;
import com.netease.bima.voip.viewmodel.VoipViewModel;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.common.CameraCapturer;

import java.util.Map;

/**
 * Binds RTC actions and view model events
 */

public class CallActionBinder {

    /**
     * Each case casts the action to the subclass its type code implies, so an action whose class
     * does not match its code throws ClassCastException. accid must be non-null because isSameUser
     * calls equals on it.
     */
    public static void bindRtcActions(final LifecycleOwner owner, final NRtc rtc, final MutableLiveData<RtcAction> actions, final String accid, final CameraCapturer cameraCapturer, final Map<String, Long> mUidMap) {
        actions.observe(owner, new Observer<RtcAction>() {
            @Override
            public void onChanged(@Nullable RtcAction action) {
                // A null value, as after setValue(null), is skipped.
                if (action != null) {
                    switch (action.getType()) {
                        // start preview
                        case 2: {
                            rtc.startVideoPreview();
                        }
                        break;
                        // toggle video
                        case 4: {
                            final RtcAction.ToggleAction toggle = (RtcAction.ToggleAction) action;
                            if (isSameUser(accid, action.getAccount())) {
                                // Reads the engine's current mute flag and inverts it, so each
                                // press flips the state. The view's selected flag takes the new
                                // muted value before the engine call, e.g. unmuted becomes
                                // selected true and local video muted.
                                final boolean mute = !rtc.localVideoStreamMuted();
                                toggle.getView().setSelected(mute);
                                rtc.muteLocalVideoStream(mute);
                            } else {
                                // Remote streams are toggled per uid; an account missing from the
                                // map gives uid 0 from getUid.
                                final long oid = getUid(action.getAccount(), mUidMap);
                                rtc.muteRemoteVideoStream(oid, !rtc.remoteVideoStreamMuted(oid));
                            }
                        }
                        break;
                        // toggle audio
                        case 3: {

                            final RtcAction.ToggleAction toggle = (RtcAction.ToggleAction) action;

                            if (isSameUser(accid, action.getAccount())) {
                                final boolean mute = !rtc.localAudioStreamMuted();
                                toggle.getView().setSelected(mute);
                                rtc.muteLocalAudioStream(mute);
                            } else {
                                final long uid = getUid(action.getAccount(), mUidMap);
                                rtc.muteRemoteAudioStream(uid, !rtc.remoteAudioStreamMuted(uid));
                            }
                        }
                        break;
                        // toggle speaker
                        case 6: {
                            final RtcAction.ToggleAction toggle = (RtcAction.ToggleAction) action;
                            // Here the selected flag tracks whether the speaker will be on
                            // afterwards: speaker off becomes selected true and setSpeaker(true).
                            final boolean mute = !rtc.speakerEnabled();
                            toggle.getView().setSelected(mute);
                            rtc.setSpeaker(mute);
                        }
                        break;
                        // switch camera
                        case 5: {
                            final RtcAction.ToggleAction toggle = (RtcAction.ToggleAction) action;
                            // Without a capturer the press does nothing, and the selected flag is
                            // left unchanged too.
                            if (cameraCapturer != null) {
                                toggle.getView().setSelected(!toggle.getView().isSelected());
                                cameraCapturer.switchCamera();
                            }
                        }
                        break;
                        // attach renderer
                        case 7: {

                            // The user's own account binds the local renderer; any other account
                            // binds a remote renderer under its mapped uid.
                            final RtcAction.RenderBinding binding = (RtcAction.RenderBinding) action;
                            if (isSameUser(accid, binding.getAccount())) {
                                rtc.setupLocalVideoRenderer(binding.getView(), 0, false);
                            } else {
                                rtc.setupRemoteVideoRenderer(binding.getView(), getUid(binding.getAccount(), mUidMap), 0, false);
                            }
                        }
                        break;
                        // join channel
                        case 8: {
                            final RtcAction.JoinChannelAction joinAction = (RtcAction.JoinChannelAction) action;
                            // Joins with the uid stored for the local account, in the same map
                            // used for remote lookups.
                            rtc.joinChannel(joinAction.getChannelName(), joinAction.getToken(), mUidMap.get(accid));
                        }
                        break;
                        // switch renderers
                        case 9: {
                            final RtcAction.RendererPairAction pair = (RtcAction.RendererPairAction) action;
                            // Both renderers are detached before either is reattached, so neither
                            // setup call runs while the other still holds one of the two views.
                            // When the pair's local account is this user the views map straight
                            // across; otherwise the pair's remote view shows the local stream and
                            // its local view shows the stream of the pair's local account.
                            if (isSameUser(accid, pair.getLocalAccount()) ) {
                                rtc.setupLocalVideoRenderer(null, 0, false);
                                rtc.setupRemoteVideoRenderer(null, getUid(pair.getRemoteAccount(), mUidMap), 0, false);

                                rtc.setupLocalVideoRenderer(pair.getLocalView(), 0, false);
                                rtc.setupRemoteVideoRenderer(pair.getRemoteView(), getUid(pair.getRemoteAccount(), mUidMap), 0, false);
                            } else {
                                rtc.setupLocalVideoRenderer(null, 0, false);
                                rtc.setupRemoteVideoRenderer(null, getUid(pair.getLocalAccount(), mUidMap), 0, false);

                                rtc.setupLocalVideoRenderer(pair.getRemoteView(), 0, false);
                                rtc.setupRemoteVideoRenderer(pair.getLocalView(), getUid(pair.getLocalAccount(), mUidMap), 0, false);
                            }

                        }
                        break;
                        // leave channel
                        case 10: {
                            // The channel is left while the engine is still alive, and only then
                            // is the engine disposed.
                            rtc.leaveChannel();
                            rtc.dispose();
                        }
                        break;
                    }
                }
            }
        });
    }

    public static void bindViewModelActions(final LifecycleOwner owner, final boolean outgoing, final VoipViewModel viewModel) {
        // The status stream feeds the event stream: the first observer below writes what the
        // second one reads.
        final MutableLiveData<CallStateEvent> eventLiveData = viewModel.getEventLiveData();
        final MutableLiveData<CallEvent> statusLiveData = viewModel.getStatusLiveData();
        viewModel.getUiLiveData();
        viewModel.getAccid();
        viewModel.getUidMap();

        statusLiveData.observe(owner, new Observer<CallEvent>() {
            @Override
            public void onChanged(@Nullable CallEvent callEvent) {
                switch (callEvent.getType()) {

                    // CallEvent 3, posted by RtcCallbackRelay on an RTC error, becomes state 6
                    // marked with the caller-cancel type and error code 5.
                    case 3: {
                        eventLiveData.postValue(new CallStateEvent(6)
                                .setType(RtcCancelType.CALLER_CANCEL.getValue()).setError(5));
                    }
                    break;
                    // CallEvent 1, from a remote user joining, becomes state 4, which
                    // CallStateTimeoutMonitor uses to cancel its timers.
                    case 1: {
                        eventLiveData.postValue(new CallStateEvent(4));
                    }
                    break;
                }
            }
        });

        eventLiveData.observe(owner, new Observer<CallStateEvent>() {
            @Override
            public void onChanged(@Nullable CallStateEvent event) {
                // Only the side whose direction matches sends the call signal: the caller on state
                // 1, the callee on state 3. Other states are ignored.
                switch (event.getState()) {
                    case 1:
                        if (outgoing) {
                            viewModel.postCallSignal();
                        }
                        break;
                    case 3:
                        if (!outgoing) {
                            viewModel.postCallSignal();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Compares with equals, so accid must not be null; a null account compares unequal.
     */
    private static boolean isSameUser(String accid,String remoteAccount) {
        return accid.equals(remoteAccount);
    }

    /**
     * Map.get returns a Long that is unboxed to long. For an absent account it returns null, so
     * the unboxing throws NullPointerException, which is caught and logged, and 0 is returned.
     */
    private static long getUid(String remoteAccount,Map<String, Long> mUidMap) {
        try {
            return mUidMap.get(remoteAccount);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
