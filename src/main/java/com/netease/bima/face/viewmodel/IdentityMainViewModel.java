/*
 * View model holding a LiveData of identity-flow events, and the event and result types it
 * carries. Each event names one step of the flow: input, identity confirmation, or verification
 * success. Subclasses add a Bundle of extras, or a title and message, exposed through getters
 * only. ActivityResult bundles a request code and its returned Intent with a success flag that
 * defaults to true.
 */
package com.netease.bima.face.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.core.base.BMViewModel;

import java.io.Serializable;

public class IdentityMainViewModel extends BMViewModel {
    /**
     * Public and also returned by getResult, so both paths give the same instance and observers
     * see posts from either.
     */
    public MutableLiveData<Event2> result = new MutableLiveData<>();

    public IdentityMainViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Event2> getResult() {
        return result;
    }

    public static class Event2 implements Serializable {
        public enum Step {
            INPUT, IDENTITY_ENSURE, VERIFY_SUCCESS
        }
        /**
         * Public and mutable, with no default; it stays null until assigned.
         */
        public Step step;
    }

    public static class ExtrasEvent extends Event2 {
        private Bundle extras;

        public Bundle getExtras() {
            return extras;
        }
    }

    public static class TextEvent extends  Event2 {
        private String title;
        private String message;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

    }


    public final static class ActivityResult {
        private final int     requestCode;
        private final Intent  data;
        private boolean success;

        public ActivityResult(final int requestCode, final Intent data) {
            // The two-argument form marks the result as successful.
            this(requestCode, data, true);
        }

        public ActivityResult(final int requestCode, final Intent data, boolean success) {
            this.requestCode = requestCode;
            this.data = data;
            this.success = success;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public Intent getData() {
            return data;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
