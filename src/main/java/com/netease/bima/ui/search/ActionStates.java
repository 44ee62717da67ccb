/*
 * Drives an action control's state through LiveData, with a subclass supplying defaultState,
 * onBound and onStateChanged. clicks connects a view's clicks to clickEvent. bind then observes
 * those clicks, hiding the keyboard and calling onBound, and forwards every state to
 * onStateChanged. Each LiveData given to addStateSource calls refresh on every change, which
 * recomputes defaultState and posts it. Sources added to a MediatorLiveData are only watched while
 * it has an active observer, which bind supplies.
 */
package com.netease.bima.ui.search;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.ui.binding.OnClickBinding;
import im.yixin.util.KeyboardUtil;

public class ActionStates {
    public abstract static class ActionController {
        private final MutableLiveData<Void> clickEvent = new MutableLiveData<>();
        private final MediatorLiveData<ActionStatus> stateSource = LiveDatas.newMediatorLiveData();

        public final LiveData<Void> clicks(View view) {
            OnClickBinding.bind(view, clickEvent);
            return clickEvent;
        }

        public final void bind(LifecycleOwner owner, View view) {
            clickEvent.observe(owner, new Observer<Void>() {
                @Override
                public void onChanged(@Nullable Void ignored) {
                    KeyboardUtil.hideKeyboard(view.findFocus());
                    onBound(owner);
                }
            });
            // The state starts as DISABLED before the owner observes it, so DISABLED is the first
            // value onStateChanged can see; later posted values replace it on the main thread.
            stateSource.setValue(ActionStatus.DISABLED);
            stateSource.observe(owner, new Observer<ActionStatus>() {
                @Override
                public void onChanged(@Nullable ActionStatus status) {
                    onStateChanged(status);
                }
            });
        }

        protected abstract void onBound(LifecycleOwner owner);

        protected abstract void onStateChanged(ActionStatus status);

        public final <T> void addStateSource(LiveData<T> source) {
            stateSource.addSource(source, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T data) {
                    refresh();
                }
            });
        }

        public final void refresh() {
            postState(null);
        }

        /**
         * A null status falls back to defaultState. If that is also null, nothing is posted and
         * the last state stays. postValue allows calls from any thread, but several posts before
         * the main thread runs deliver only the last one.
         */
        public final void postState(ActionStatus status) {
            if (status == null) {
                status = defaultState();
            }
            if(status != null) {
                stateSource.postValue(status);
            }
        }

        protected abstract ActionStatus defaultState();
    }

    public enum ActionStatus {
        DISABLED,
        ENABLED,
        ACTING
    }
}
