/*
 * Shows the app's dialogs through DialogMaker and turns their answers into LiveData or a callback.
 * Every confirm overload turns string resources into text and ends in the private
 * showCallbackDialog. That method builds a two-button CommonDialog and reports at most one answer
 * per dialog. Each one-button overload ends in the six-argument showMessageDialog, which reports
 * the close. showLoading ties the loading dialog to a FetchState LiveData for as long as the
 * owner's lifecycle lets it observe.
 */
package com.netease.bima.appkit.ui.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.netease.bima.appkit.R;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.dialog.CommonDialog;
import com.netease.bima.dialog.DialogMaker;

/**
 * The app's standard dialogs. A confirm dialog answers through its LiveData: true for its OK
 * button, false for its cancel button or when it is cancelled. An alert dialog (one button) sets
 * its LiveData (to null) once it is closed. A title or message of 0 or empty is left out; a button
 * of 0 takes the default text.
 */
public final class DialogHelper {

    /**
     * Answer of a callback dialog: confirm is true for its OK button.
     */
    public interface DialogCallback {
        void onResult(boolean confirm);
    }

    private DialogHelper() {
    }

    private static CharSequence text(Context context, @StringRes int res) {
        // A resource id of 0 maps to null. The button code in showCallbackDialog then swaps null
        // for its default text.
        return res != 0 ? context.getString(res) : null;
    }

    // ------------------------------------------------------------------ confirm

    public static LiveData<Boolean> showConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                      CharSequence okText, CharSequence cancelText, boolean cancelable) {
        // A fresh LiveData per dialog. It holds no value until the dialog is answered, and
        // LiveData hands its last value to observers added later, so a late observer still gets
        // the answer.
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        showCallbackDialog(new DialogCallback() {
            @Override
            public void onResult(boolean confirm) {
                // setValue needs the main thread; dialog click and cancel listeners run there.
                result.setValue(confirm);
            }
        }, context, title, message, okText, cancelText, cancelable);
        return result;
    }

    public static LiveData<Boolean> showConfirmDialog(Context context, String title, String message) {
        // Null button texts fall back to the default OK and cancel strings, and the dialog can be
        // cancelled.
        return showConfirmDialog(context, title, message, null, null, true);
    }

    public static LiveData<Boolean> showConfirmDialog(Context context, String title, String message, @StringRes int okRes) {
        return showConfirmDialog(context, title, message, text(context, okRes), null, true);
    }

    public static LiveData<Boolean> showConfirmDialog(Context context, @StringRes int titleRes, @StringRes int messageRes) {
        return showConfirmDialog(context, text(context, titleRes), text(context, messageRes), null, null, true);
    }

    public static LiveData<Boolean> showConfirmDialog(Context context, @StringRes int titleRes, @StringRes int messageRes,
                                                      @StringRes int okRes) {
        return showConfirmDialog(context, text(context, titleRes), text(context, messageRes), text(context, okRes), null, true);
    }

    public static LiveData<Boolean> showConfirmDialog(Context context, @StringRes int titleRes, @StringRes int messageRes,
                                                      @StringRes int okRes, @StringRes int cancelRes) {
        return showConfirmDialog(context, text(context, titleRes), text(context, messageRes), text(context, okRes),
                text(context, cancelRes), true);
    }

    public static LiveData<Boolean> showConfirmDialogWithButtons(Context context, String title, String message,
                                                                 @StringRes int okRes, @StringRes int cancelRes, boolean cancelable) {
        // The only confirm overload that takes both strings for the text and resource ids for the
        // buttons, and lets the caller make the dialog not cancelable.
        return showConfirmDialog(context, title, message, text(context, okRes), text(context, cancelRes), cancelable);
    }

    /**
     * Same as showConfirmDialog.
     */
    public static LiveData<Boolean> confirm(Context context, String title, String message) {
        return showConfirmDialog(context, title, message);
    }

    public static LiveData<Boolean> confirm(Context context, String title, String message, @StringRes int okRes) {
        return showConfirmDialog(context, title, message, okRes);
    }

    public static LiveData<Boolean> confirm(Context context, @StringRes int titleRes, @StringRes int messageRes) {
        return showConfirmDialog(context, titleRes, messageRes);
    }

    public static LiveData<Boolean> confirm(Context context, @StringRes int titleRes, @StringRes int messageRes, @StringRes int okRes) {
        return showConfirmDialog(context, titleRes, messageRes, okRes);
    }

    public static LiveData<Boolean> confirmWithButton(Context context, String title, String message, @StringRes int okRes) {
        return showConfirmDialog(context, title, message, okRes);
    }

    public static LiveData<Boolean> showConfirm(Context context, String title, String message) {
        return showConfirmDialog(context, title, message);
    }

    public static LiveData<Boolean> showConfirm(Context context, @StringRes int titleRes, @StringRes int messageRes) {
        return showConfirmDialog(context, titleRes, messageRes);
    }

    public static LiveData<Boolean> showConfirm(Context context, @StringRes int titleRes, @StringRes int messageRes,
                                                @StringRes int okRes, @StringRes int cancelRes) {
        return showConfirmDialog(context, titleRes, messageRes, okRes, cancelRes);
    }

    public static LiveData<Boolean> showConfirmRes(Context context, @StringRes int titleRes, @StringRes int messageRes) {
        return showConfirmDialog(context, titleRes, messageRes);
    }

    /**
     * A confirm dialog whose OK button leads to an action (e.g. "log in now").
     */
    public static LiveData<Boolean> showActionDialog(Context context, @StringRes int titleRes, @StringRes int messageRes,
                                                     @StringRes int actionRes) {
        // Here actionRes is the OK button's text, so observing true means the user picked the
        // action.
        return showConfirmDialog(context, titleRes, messageRes, actionRes);
    }

    public static void showCallbackDialog(DialogCallback callback, Context context, String title, String message,
                                          @StringRes int okRes, @StringRes int cancelRes, boolean cancelable) {
        // A 0 for either button resource gives null, and then the default button text.
        showCallbackDialog(callback, context, title, message, text(context, okRes), text(context, cancelRes), cancelable);
    }

    private static void showCallbackDialog(final DialogCallback callback, Context context, CharSequence title,
                                           CharSequence message, CharSequence okText, CharSequence cancelText,
                                           boolean cancelable) {
        // A one-slot array, because the anonymous listeners below can only capture effectively
        // final locals yet must share a flag they can change.
        final boolean[] answered = new boolean[1];
        CommonDialog.Builder builder = DialogMaker.builder(context)
                .setTitle2(title)
                .setMessage2(message)
                .setCancelable(cancelable)
                .setConfirmButton(okText != null ? okText : context.getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set before the callback, so a cancel notice that
                                // follows a button press finds the dialog already answered.
                                answered[0] = true;
                                callback.onResult(true);
                            }
                        })
                .setCancelButton(cancelText != null ? cancelText : context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                answered[0] = true;
                                callback.onResult(false);
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Guards against a second answer: with a button already pressed, the
                        // cancel listener reports nothing, so the callback fires at most once per
                        // dialog.
                        if (!answered[0]) {
                            answered[0] = true;
                            callback.onResult(false);
                        }
                    }
                });
        // The dialog is shown before the caller gets its LiveData back; the answer can only come
        // later, through user action.
        builder.showDialog();
    }

    // ------------------------------------------------------------------ alert (one button)

    public static LiveData<Void> showMessageDialog(@Nullable LifecycleOwner owner, Context context, CharSequence title,
                                                   CharSequence message, @StringRes int buttonRes, int messageAlignment) {
        // Void LiveData only marks the close. setValue(null) still reaches the observers, because
        // LiveData dispatches each new value, null included.
        final MutableLiveData<Void> closed = new MutableLiveData<>();
        DialogInterface.OnClickListener onClose = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closed.setValue(null);
            }
        };
        // The only button is set as the cancel button, and its click and a cancel both mark the
        // dialog closed.
        DialogMaker.builder(context)
                .setTitle2(title)
                .setMessage2(message)
                .setMessageAlignment(messageAlignment)
                .setCancelable(true)
                .setCancelButton(buttonRes != 0 ? context.getString(buttonRes) : context.getString(R.string.sure), onClose)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        closed.setValue(null);
                    }
                })
                .showDialog();
        return closed;
    }

    public static LiveData<Void> showMessageDialog(Context context, String title, String message, @StringRes int buttonRes) {
        // String overloads pass no lifecycle owner and centre the message text.
        return showMessageDialog(null, context, title, message, buttonRes, View.TEXT_ALIGNMENT_CENTER);
    }

    public static LiveData<Void> showMessageDialog(Context context, String title, String message) {
        return showMessageDialog(context, title, message, 0);
    }

    public static LiveData<Void> showMessageDialog(Context context, @StringRes int titleRes, @StringRes int messageRes) {
        return showMessageDialog(context, titleRes, messageRes, 0);
    }

    public static LiveData<Void> showMessageDialog(Context context, @StringRes int titleRes, @StringRes int messageRes,
                                                   @StringRes int buttonRes) {
        // Titles and messages given as 0 become null before they reach the builder.
        return showMessageDialog(null, context, text(context, titleRes), text(context, messageRes), buttonRes,
                View.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * Same as showMessageDialog.
     */
    public static LiveData<Void> showAlertDialog(Context context, String title, String message, @StringRes int buttonRes) {
        return showMessageDialog(context, title, message, buttonRes);
    }

    public static LiveData<Void> showAlertDialog(Context context, @StringRes int titleRes, @StringRes int messageRes,
                                                 @StringRes int buttonRes) {
        return showMessageDialog(context, titleRes, messageRes, buttonRes);
    }

    public static LiveData<Void> showAlert(Context context, String title, String message, @StringRes int buttonRes) {
        return showMessageDialog(context, title, message, buttonRes);
    }

    public static LiveData<Void> showAlert(Context context, @StringRes int titleRes, @StringRes int messageRes,
                                           @StringRes int buttonRes) {
        return showMessageDialog(context, titleRes, messageRes, buttonRes);
    }

    public static LiveData<Void> alert(Context context, @StringRes int titleRes, @StringRes int messageRes, @StringRes int buttonRes) {
        return showMessageDialog(context, titleRes, messageRes, buttonRes);
    }

    public static LiveData<Void> showTipDialog(Context context, String title, String message, @StringRes int buttonRes) {
        return showMessageDialog(context, title, message, buttonRes);
    }

    public static LiveData<Void> showTextAlertDialog(Context context, String title, String message, @StringRes int buttonRes) {
        return showMessageDialog(context, title, message, buttonRes);
    }

    public static LiveData<Void> showConfirmWithButton(Context context, String title, String message, @StringRes int buttonRes) {
        return showMessageDialog(context, title, message, buttonRes);
    }

    /**
     * A short message (the title, or else the message) as a toast.
     */
    public static void showToast(Context context, @StringRes int titleRes, @StringRes int messageRes, int duration) {
        // The title wins whenever its id is not 0. For example, titleRes 0 with messageRes 5 shows
        // resource 5, and titleRes 7 shows resource 7 whatever messageRes is.
        Toast.makeText(context, titleRes != 0 ? titleRes : messageRes, duration).show();
    }

    // ------------------------------------------------------------------ loading

    /**
     * Shows the loading dialog once the state is finished, and closes it on any other state.
     */
    public static void showLoading(Context context, LifecycleOwner owner, LiveData<FetchState> state) {
        final Context dialogContext = context;
        // The observer is tied to the owner, so it stops once the owner is destroyed. Each new
        // state either shows the loading dialog or dismisses it.
        state.observe(owner, new Observer<FetchState>() {
            @Override
            public void onChanged(@Nullable FetchState fetchState) {
                // A null state counts as "not finished" and goes to the dismiss branch.
                if (fetchState != null && fetchState.isFinished()) {
                    DialogMaker.showLoading(dialogContext, null);
                } else {
                    DialogMaker.dismissLoading();
                }
            }
        });
    }

    /**
     * Same as showLoading.
     */
    public static void showProgress(Context context, LifecycleOwner owner, LiveData<FetchState> state) {
        // Same as showLoading.
        showLoading(context, owner, state);
    }
}
