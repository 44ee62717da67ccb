/*
 * Shows a dialog with title, message, a text box and two buttons, and hands the entered text to
 * OnConfirmListener when confirm is tapped. As in CommonDialog, setters only store values while
 * the views do not exist. onCreate inflates the layout, binds the buttons, replays the stored
 * values through applyState and requests the keyboard before super.onCreate. createAndShow is the
 * one-call path: it sets every value and then shows, which triggers that replay.
 */
package com.netease.bima.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.bima.common.R;

import im.yixin.util.KeyboardUtil;

public class EditDialog extends AlertDialog {

    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText editText;

    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence confirmText;
    /**
     * Text to prefill into the box, held until onCreate passes it to setEditText.
     */
    private CharSequence initialText;

    private OnConfirmListener confirmCallback;

    public void setConfirmCallback(OnConfirmListener callback) {
        confirmCallback = callback;
    }

    protected EditDialog(@NonNull Context context) {
        this(context, R.style.CommonDialogStyle);
    }

    protected EditDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set through setView before super.onCreate builds the AlertDialog layout;
        // applyState relies on the views inflated by setupDialog.
        setupDialog();
        applyState();
        super.onCreate(savedInstanceState);
    }

    private void setupDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setView(inflateViews(inflater));

        bindClickListeners();
    }

    @NonNull
    private View inflateViews(LayoutInflater inflater) {
        final View layout = inflater.inflate(R.layout.dialog_edit_layout, null);
        this.titleView = (TextView) layout.findViewById(R.id.title);
        this.messageView = (TextView) layout.findViewById(R.id.message);
        this.editText = (EditText) layout.findViewById(R.id.edit_box);
        this.cancelButton = (TextView) layout.findViewById(R.id.cancel);
        this.confirmButton = (TextView) layout.findViewById(R.id.ok);
        return layout;
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the box text as it is at tap time, before the keyboard is
                // hidden and the dialog dismissed; cancel below closes without calling it.
                if (confirmCallback != null) {
                    confirmCallback.onConfirm(editText.getText().toString());
                }
                KeyboardUtil.hideKeyboard(editText);
                EditDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(editText);
                EditDialog.this.dismiss();
            }
        });
    }

    private void applyState() {
        setTitle(title);
        setMessage(message);
        setEditText(initialText);
        setCancelText(cancelText);
        setConfirmText(confirmText);

        // Requested after the prefilled text is set, so the box already holds its content when the
        // keyboard comes up.
        KeyboardUtil.showKeyboard(editText);
    }

    /**
     * Returns a dialog that is already showing; the values set here are stored in fields because
     * the views do not exist yet, and are applied when show() runs onCreate.
     */
    public static EditDialog createAndShow(Context context,
                                           String title, CharSequence message, String initalText, CharSequence cancelText,
                                           CharSequence confirmText, boolean cancelable, boolean canceledOnTouchOutSide,
                                           OnConfirmListener callback) {
        EditDialog dialog = new EditDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setEditText(initalText);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutSide);
        dialog.setConfirmCallback(callback);

        dialog.show();

        return dialog;
    }

    public void setEditText(CharSequence text) {
        if (editText != null) {
            editText.setText(text);
            // Puts the cursor after the last character; for "abc" the selection becomes 3.
            editText.setSelection(editText.getText().length());
        } else {
            initialText = text;
        }
    }

    public void setCancelText(CharSequence text) {
        if (cancelButton != null) {
            // Unlike CommonDialog, empty text never hides a button here; it falls back to the
            // default cancel string, so both buttons stay visible.
            cancelButton.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text);
        } else {
            cancelText = text;
        }
    }

    public void setConfirmText(CharSequence text) {
        if (confirmButton != null) {
            confirmButton.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.sure) : text);
        } else {
            confirmText = text;
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        } else {
            title = text;
        }
    }

    @Override
    public void setMessage(CharSequence text) {
        if (messageView != null) {
            messageView.setText(text);
            messageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        } else {
            message = text;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

}
