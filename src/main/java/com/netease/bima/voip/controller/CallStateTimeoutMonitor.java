/*
 * Runs a two-stage no-answer timeout for a call through a Handler on the constructing thread's
 * looper. startTimer arms the first stage at 45 seconds. When it fires, a state-2 event is posted
 * to the view model's event stream and a second stage is armed for 15 more seconds, after which
 * the view model is updated with 101 and 3. A state-4 event on the same stream cancels both
 * stages, and release must be called because the stream is observed forever.
 */
package com.netease.bima.voip.controller;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.netease.bima.voip.model.CallStateEvent;
import com.netease.bima.voip.viewmodel.VoipViewModel;

/**
 * 监视call状态，如果在limit时间没有收到通话，则提醒一声。
 */

public class CallStateTimeoutMonitor implements Observer<CallStateEvent> {

    private VoipViewModel viewModel;
    private MutableLiveData<CallStateEvent> stateData;
    private Handler timeoutHandler;

    public CallStateTimeoutMonitor(final VoipViewModel viewModel) {
        this.viewModel = viewModel;
        stateData = viewModel.getEventLiveData();
        stateData.observeForever(this);
        // Created with no Looper argument, so it binds to the current thread's looper; it must be
        // constructed on a thread that has one, such as the main thread.
        timeoutHandler  = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    /**
                     * 2. 未接通提示，15秒后断开
                     */
                    case 1:
                        stateData.postValue(new CallStateEvent(2));
                        Message m2 = Message.obtain();
                        m2.what = 2;
                        timeoutHandler.sendMessageDelayed(m2, 15 * 1000);
                        break;
                    /**
                     * 3. 未接通通话自动断开
                     */
                    case 2:
                        viewModel.updateState(101, 3);
                        break;
                }
            }
        };
    }

    /**
     * 1. 开始通话后45秒没有接通监听
     */
    public void startTimer() {
        // Removing any pending first-stage message first means repeated calls restart the
        // 45-second window instead of stacking; a second stage that is already pending is kept.
        timeoutHandler.removeMessages(1);
        Message msg = Message.obtain();
        msg.what = 1;
        timeoutHandler.sendMessageDelayed(msg, 45 * 1000);
    }

    public void cancelTimers() {
        timeoutHandler.removeMessages(1);
        timeoutHandler.removeMessages(2);
    }

    public void release() {
        // A null token removes every pending message, so both stages are covered.
        timeoutHandler.removeCallbacksAndMessages(null);
        stateData.removeObserver(this);
    }

    @Override
    public void onChanged(@Nullable CallStateEvent callStateEvent) {
        onStateChanged(callStateEvent);
    }

    public void onStateChanged(@Nullable CallStateEvent callStateEvent) {
        if (callStateEvent.getState() == 4) {
            cancelTimers();
        }
    }
}
