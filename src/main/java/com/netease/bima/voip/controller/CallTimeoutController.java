/*
 * Ends a call's channel through the session manager if neither state 3 nor state 6 arrives within
 * 5 seconds after state 1 appears on the event stream. The observer is bound to the owner's
 * lifecycle, while pending timeouts are cleared only by a later state 3 or 6 or by release.
 */
package com.netease.bima.voip.controller;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.netease.bima.voip.model.CallStateEvent;
import com.netease.bima.voip.session.VoipSessionManager;

/**
 * Controller to monitor call state and apply timeout
 */

public class CallTimeoutController {

    private LifecycleOwner owner;
    private MutableLiveData<CallStateEvent> stateData;
    private String callId;
    private VoipSessionManager callManager;
    private Handler handler;
    /**
     * A single shared Runnable instance, so removeCallbacks finds every posted copy of it.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            callManager.endChannel(callId);
        }
    };

    public CallTimeoutController(LifecycleOwner owner, MutableLiveData<CallStateEvent> stateData, String callId, VoipSessionManager mgr) {
        this.owner = owner;
        this.stateData = stateData;
        this.callId = callId;
        this.callManager = mgr;
        // Bound to the constructing thread's looper, which is where timeoutTask will run.
        handler = new Handler();
        stateData.observe(owner, new Observer<CallStateEvent>() {
            @Override
            public void onChanged(@Nullable CallStateEvent event) {
                if (event != null) {
                    if (event.getState() == 1) {
                        // Each state-1 event posts another copy without removing earlier ones; one
                        // cancel removes all of them.
                        scheduleTimeout();
                    } else if (event.getState() == 3 || event.getState() == 6) {
                        cancelTimeout();
                    }
                }
            }
        });
    }

    private void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    private void scheduleTimeout() {
        handler.postDelayed(timeoutTask, 5000);
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
