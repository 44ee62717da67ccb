/*
 * Base screen for a voice or video call. It reads the call role and type from an activity-scoped
 * view model, inflates the subclass's layout, binds views, then listens to two LiveData streams.
 * Call-state events decide which buttons, status text and timer are shown, and contact updates
 * fill in the peer avatar and a shortened name. Clicks go back to the view model as hang-up
 * reports, mute toggles or an accept request; a successful accept is fed back into the event
 * stream as state 3. Subclasses supply the layout id, may override setupViews and extend
 * onCallStateChanged.
 */
package com.netease.bima.voip.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.login.Response2;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.voip.model.CallStateEvent;
import com.netease.bima.voip.viewmodel.VoipViewModel;
import com.netease.nimlib.sdk.msg.constant.RtcCallType;
import com.netease.nimlib.sdk.msg.constant.RtcCancelType;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.voip.R;

import im.yixin.media.BMImageLoader;
import im.yixin.util.ToastUtil;

public abstract class VoipCommonFragment extends BMFragment {

    @BindView(R.id.info_layout)
    public View middleLayout;

    @BindView(R.id.peer_name)
    public TextView peerName;

    @BindView(R.id.current_status)
    public TextView currentStatus;

    @BindView(R.id.peer_icon)
    public ImageView peerIcon;

    @BindView(R.id.voip_bottom_action)
    public View bottomActionLayout;

    @BindView(R.id.cancel)
    public TextView cancel;

    @BindView(R.id.accept)
    public TextView accept;

    @BindView(R.id.voip_bottom_control)
    public View bottomControlLayout;

    @BindView(R.id.hangup)
    public TextView hangup;

    @BindView(R.id.mute)
    public TextView mute;

    @BindView(R.id.timer)
    public Chronometer timer;


    /**
     * Taken from the activity, so this fragment shares call config and event streams with the
     * activity and any other fragment using it.
     */
    protected VoipViewModel viewModel;

    protected boolean isCaller;

    protected boolean isAudioCall;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Config is read here, before any view exists. isCaller and isAudioCall then stay fixed
        // for the fragment's life.
        viewModel = getActivityViewModel(VoipViewModel.class);
        // role 0 means this side started the call
        isCaller = viewModel.getCallConfig().callRole == 0;
        // Any call type other than the SDK audio value is treated as video in the status text.
        isAudioCall = viewModel.getCallConfig().callType == RtcCallType.audio.getValue();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding must come before the observers and setupViews so the view fields are non-null
        // when they run.
        ButterKnife.bind(this, getView());
        // The Observer is raw, so each value is cast. A value that is not a CallStateEvent would
        // throw ClassCastException.
        viewModel.getEventLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                dispatchCallState((CallStateEvent) o);
            }

            public void dispatchCallState(@Nullable CallStateEvent event) {
                onCallStateChanged(event);
            }
        });
        viewModel.getContactLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object contact) {
                dispatchContact((ContactEntry) contact);
            }

            public void dispatchContact(@Nullable ContactEntry contact) {
                // A null contact leaves the avatar and name as they were.
                if (contact != null) {
                    BMImageLoader.displayAvatar100(peerIcon, contact.getAvatar());
                    peerName.setText(formatPeerName(contact.getName()));
                }
            }
        });

        setupViews();
    }

    private String formatPeerName(String name) {
        // Names longer than five characters are cut: "Alexander" becomes "Alexa...". "Anna", empty
        // and null come back as given.
        if (!TextUtils.isEmpty(name) && name.length() > 5) {
            return name.substring(0, 5) + "...";
        }
        return name;
    }

    /**
     * Hook run once at the end of onActivityCreated, after binding and both observers; empty by
     * default.
     */
    protected void setupViews() {

    }

    /**
     * Each state touches only the views it names, and others keep their earlier settings, so the
     * screen reflects the sequence of events received. event must be non-null.
     */
    protected void onCallStateChanged(CallStateEvent event) {
        switch (event.getState()) {
            case 0: {
                // In state 0 the controls are hidden. The caller sees only cancel, while the
                // callee sees accept and refuse. The status text is calling for the caller and an
                // audio or video invite for the callee.
                bottomControlLayout.setVisibility(View.GONE);
                if (isCaller) {
                    accept.setVisibility(View.GONE);
                    cancel.setText(R.string.cancel);
                } else {
                    accept.setVisibility(View.VISIBLE);
                    cancel.setText(R.string.refuse);
                }
                currentStatus.setText(isCaller ? R.string.calling : isAudioCall ? R.string.called_audio : R.string.called_video);
                break;
            }
            case 1: {
                if (isCaller) {
                    currentStatus.setText(R.string.voip_waiting_connect);
                }
                break;
            }
            case 3: {
                if (!isCaller) {
                    currentStatus.setText(R.string.calleding);
                }
                break;
            }
            // State 4 swaps the accept/cancel row for the hangup/mute row and replaces the status
            // text with a running timer.
            case 4: {
                bottomActionLayout.setVisibility(View.GONE);
                bottomControlLayout.setVisibility(View.VISIBLE);
                currentStatus.setVisibility(View.GONE);
                timer.setVisibility(View.VISIBLE);
                // The timer base is on the elapsedRealtime clock, and the same base goes to the
                // view model as the call start time. The stored start is therefore milliseconds
                // since boot, not wall-clock time.
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();
                viewModel.setCallStartTime(timer.getBase());
                ToastUtil.showToast(getActivity(), R.string.rtc_connected);
                break;
            }
            case 6: {
                disableButtons();
                break;
            }
            case 7: {
                dispatchInvisible();
                break;
            }
            // Only the caller gets this toast; the callee's screen is unchanged.
            case 2: {
                if (isCaller) {
                    ToastUtil.showToast(getActivity(), R.string.voip_call_longtime_no_op);
                }
            }
            default:
                break;
        }
    }

    @OnClick({R.id.cancel, R.id.hangup, R.id.mute, R.id.accept})
    public void onCommonClick(View view) {
        // Cancel and hangup share one path. When connected they report SUCCESS; otherwise the
        // caller reports CALLER_CANCEL and the callee CALLEE_REJECT. A callee tapping refuse while
        // ringing reports CALLEE_REJECT.
        switch (view.getId()) {
            case R.id.cancel:
            case R.id.hangup:
                int state;
                if (viewModel.isConnected()) {
                    state = RtcCancelType.SUCCESS.getValue();
                } else {
                    state = isCaller ? RtcCancelType.CALLER_CANCEL.getValue() : RtcCancelType.CALLEE_REJECT.getValue();
                }
                viewModel.reportState(state);
                break;
            case R.id.mute:
                viewModel.onMuteClicked(view);
                break;
            case R.id.accept: {
                // Accept is disabled before the request goes out, so a second tap cannot send
                // another accept.
                accept.setEnabled(false);
                // The result is observed with this fragment as lifecycle owner, so LiveData drops
                // the observer once the fragment is destroyed.
                viewModel.acceptCall().observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleResponse((Response2<RtcProResult>) o);
                    }

                    public void handleResponse(@Nullable Response2<RtcProResult> response) {
                        handleAcceptResult(response);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null or failed response goes to updateState with CALLER_CANCEL. On success the channel
     * name and token are stored and state 3 is posted.
     */
    private void handleAcceptResult(Response2<RtcProResult> response) {
        if (response != null && response.isSuccess()) {
            RtcProResult result = response.getValue();
            // The channel is stored before state 3 is posted, so anything reacting to state 3
            // already sees it.
            viewModel.setChannel(result.channelName, result.channelUserToken);
            // Long.parseLong throws NumberFormatException if nimUid is not a decimal number, and
            // that escapes this observer.
            viewModel.putUid(dispatchVisible().getAccid(), Long.parseLong(result.nimUid));
            // postValue delivers later on the main thread, so state 3 reaches onCallStateChanged
            // through the same observer as any other event.
            viewModel.getEventLiveData().postValue(new CallStateEvent(3));
        } else {
            viewModel.updateState(RtcCancelType.CALLER_CANCEL.getValue(), 1);
        }
    }

    /**
     * Used on state 6 so no further action can be sent; subclasses may override.
     */
    protected void disableButtons() {
        hangup.setEnabled(false);
        mute.setEnabled(false);
        cancel.setEnabled(false);
        accept.setEnabled(false);
    }
}
