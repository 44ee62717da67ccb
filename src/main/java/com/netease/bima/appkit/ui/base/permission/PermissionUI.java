/*
 * Asks for the permissions named in the launching intent one at a time and records each answer in
 * a State, which survives recreation through the saved instance bundle. onCreate parses the
 * intent, restores or creates the State and asks for the permission at the State's index. Each
 * answer is recorded and then either moves on to the next permission or, on a denial, stops early
 * by marking the rest denied, possibly after a rationale from PermissionRationale. Once the State
 * is complete, the optional PermissionAction gets all results and the activity finishes with
 * RESULT_OK only if every permission was granted.
 */
package com.netease.bima.appkit.ui.base.permission;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import com.netease.bima.common.R;

import im.yixin.permission.PermissionAction;
import im.yixin.permission.PermissionIntents;
import im.yixin.permission.PermissionManager;

/**
 * an activity that requests permissions one by one
 */
@TargetApi(23)
public class PermissionUI extends AppCompatActivity {

    private static final int REQUEST_CODE_PERMISSION = 1;
    private String[] permissions;
    private PermissionAction action;
    private boolean rationaleEnabled;
    /**
     * Set once parseIntent has run; denyRemaining stops early only when this is true.
     */
    private boolean intentParsed;

    private State state;

    private void parseIntent(Intent intent) {
        permissions = PermissionIntents.getPermissions(intent);
        action = PermissionIntents.getAction(intent);
        rationaleEnabled = true; //true by default
        intentParsed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_blank);

        parseIntent(getIntent());
        // With nothing to ask, the screen cancels at once, before any State is built.
        if (permissions == null || permissions.length == 0) {
            setResult(RESULT_CANCELED, PermissionManager.fillPermissionFlag(null));
            finish();
            return;
        }
        // Must run after parseIntent, because a fresh State is sized from permissions.
        restoreState(savedInstanceState);

        requestPermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is asked per request, so the first array entry is the answer; an
        // empty array is ignored and nothing advances.
        if (requestCode == REQUEST_CODE_PERMISSION && permissions.length != 0) {
            // The shared PermissionManager is updated with the answer before this screen acts on
            // it.
            PermissionManager.getInstance().update(permissions, grantResults);
            onPermissionResult(permissions[0], grantResults[0]);
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            state = savedInstanceState.getParcelable(KEY_STATE);
        }
        // With no bundle, or a bundle without the key, a fresh State starts at index 0.
        if (state == null) {
            state = new State(permissions);
        }
    }

    private void saveState(Bundle outState) {
        if (outState != null) {
            outState.putParcelable(KEY_STATE, state);
        }
    }

    /**
     * A State that is already complete finishes here, also on the first start after a restore.
     */
    private void requestPermission() {
        if (state.isComplete()) {
            finishWithResult();
        } else {
            // Asks the system for just the permission at the current index; its answer comes back
            // through onRequestPermissionsResult.
            requestPermissions(new String[]{permissions[state.getIndex()]}, REQUEST_CODE_PERMISSION);
        }
    }

    private void onPermissionResult(String permission, int result) {
        // Recording advances the index, so a later requestPermission moves on to the next
        // permission.
        state.recordResult(result);
        if (result == PackageManager.PERMISSION_DENIED) {
            // Stops at once when rationales are off or the system says a rationale should be
            // shown. Otherwise, if a provider is set, its explanation is shown first and the stop
            // happens when it is dismissed.
            if (!rationaleEnabled || shouldShowRequestPermissionRationale(permission)) {
                denyRemaining();
            } else {
                PermissionRationale.RationaleProvider provider = PermissionRationale.getRationaleProvider();
                if (provider != null) {
                    provider.showRationale(this, permission, new PermissionRationale.RationaleCallback() {
                        @Override
                        public void onRationaleDismissed(String permission) {
                            denyRemaining();
                        }
                    });
                } else {
                    denyRemaining();
                }
            }
        } else {
            requestPermission();
        }
    }

    private void denyRemaining() {
        if (intentParsed) {
            // Example: with three permissions and the second denied, index is 2 here; this writes
            // results[2] as denied and leaves index at 3, so the State is complete.
            state.fillRemaining(PackageManager.PERMISSION_DENIED);
            finishWithResult();
        } else {
            // can't stop early
            requestPermission();
        }
    }

    private void finishWithResult() {
        boolean granted = state.allGranted();

        if (action != null) {
            // Gets the whole results array, in the same order as permissions.
            action.onResult(this, permissions, state.results);
        }
        // Example: results granted, denied, denied give RESULT_CANCELED; only all granted gives
        // RESULT_OK.
        setResult(granted ? RESULT_OK : RESULT_CANCELED, PermissionManager.fillPermissionFlag(null));
        finish();
    }

    private final static String KEY_STATE = "KEY_STATE";

    /**
     * Progress through the permission list: results[i] holds the answer for permissions[i] once
     * index has passed i, and index is the next permission to ask.
     */
    public static final class State implements Parcelable {
        private int[] results;
        private int index;

        public State(String[] permissions) {
            // Starts at index 0 with one slot per permission.
            results = new int[permissions.length];
        }

        /**
         * Reads the fields in the order writeToParcel writes them, results first and then index.
         */
        public State(Parcel in) {
            results = in.createIntArray();
            index = in.readInt();
        }

        public boolean isComplete() {
            return index >= results.length;
        }

        public int getIndex() {
            return index;
        }

        public void recordResult(int result) {
            // Throws ArrayIndexOutOfBoundsException if called once the State is complete.
            results[index++] = result;
        }

        public void fillRemaining(int result) {
            while (index < results.length) {
                results[index++] = result;
            }
        }

        public boolean allGranted() {
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeIntArray(results);
            dest.writeInt(index);
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel source) {
                return new State(source);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }
}
