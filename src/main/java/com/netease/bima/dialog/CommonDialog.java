/*
 * Shows a two-button alert with optional title and message, built through Builder, which collects
 * values into Params and copies them onto a new dialog in create(). Because those setters run
 * before the dialog is shown, each one only stores its value while its view does not exist yet.
 * onCreate then inflates the layout, wires the buttons and replays the stored values through the
 * same setters via applyState; later setter calls update the views directly. A button appears only
 * when its text is non-empty, and the divider only when both buttons appear.
 */
package com.netease.bima.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.common.R;

public class CommonDialog extends AlertDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private View divider;

    /**
     * Pending values held until onCreate; once the views exist the setters write to the views and
     * these fields are no longer updated.
     */
    private CharSequence title;
    private CharSequence message;
    private int messageAlignment = View.TEXT_ALIGNMENT_CENTER;

    private CharSequence cancelText;
    private DialogInterface.OnClickListener cancelListener;

    private CharSequence confirmText;
    private DialogInterface.OnClickListener confirmListener;

    private CommonDialog(@NonNull Context context, @StyleRes int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must run before super.onCreate, since AlertDialog builds its layout, custom view
        // included, in its own onCreate; applyState needs the views that setupDialog has just
        // inflated.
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
        // Inflated without a parent; AlertDialog attaches it through the setView call in
        // setupDialog.
        View layout = inflater.inflate(R.layout.dialog_common_layout, null);
        this.titleView = (TextView) layout.findViewById(R.id.title);
        this.messageView = (TextView) layout.findViewById(R.id.message);
        this.cancelButton = (TextView) layout.findViewById(R.id.cancel);
        this.confirmButton = (TextView) layout.findViewById(R.id.ok);
        this.divider = layout.findViewById(R.id.line);
        return layout;
    }

    private void bindClickListeners() {
        // Both buttons dismiss the dialog before calling their listener; the listener receives
        // this dialog with which set to 0 for confirm and 1 for cancel.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(CommonDialog.this, 0);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(CommonDialog.this, 1);
                }
            }
        });
    }

    private void applyState() {
        setTitle(title);
        setMessage(message);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        setMessageAlignment(messageAlignment);
        // Computed after both text setters have set button visibility; for example, a dialog given
        // only confirm text leaves cancel GONE, so the divider is GONE as well.
        int visibility = confirmButton != null && confirmButton.getVisibility() == View.VISIBLE
            && cancelButton != null && cancelButton.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE;
        divider.setVisibility(visibility);
    }

    /**
     * Null or empty text hides the button; the default cancel string is still written to it but is
     * not visible while hidden.
     */
    public void setCancelText(CharSequence text) {
        if (cancelButton != null) {
            cancelButton.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.cancel) : text);
            cancelButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        } else {
            cancelText = text;
        }
    }

    public void setConfirmText(CharSequence text) {
        if (confirmButton != null) {
            confirmButton.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.sure) : text);
            confirmButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        } else {
            confirmText = text;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        } else {
            this.title = title;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        } else {
            this.message = message;
        }
    }

    /**
     * Expects a View.TEXT_ALIGNMENT_* value, handed to setTextAlignment.
     */
    public void setMessageAlignment(int textAlignGravity) {
        if (messageView != null) {
            messageView.setTextAlignment(textAlignGravity);
        } else {
            this.messageAlignment = textAlignGravity;
        }
    }

    public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Filled by the Builder setters; any field left unset keeps its Java default of null, false or
     * 0, and create() passes it on as is.
     */
    private static class Params {
        public Context context;

        // dialog params
        public boolean cancelable;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;

        // content params
        public CharSequence title;
        public CharSequence message;
        public int messageAlignment;

        // buttons
        public CharSequence cancelText;
        public DialogInterface.OnClickListener cancelClickListener;
        public CharSequence confirmText;
        public DialogInterface.OnClickListener confirmClickListener;
    }

    public static class Builder {
        private final Params params = new Params();

        /**
         * Style resource handed to the dialog constructor in create().
         */
        private final int theme;

        public Builder(@NonNull Context context, int theme) {
            params.context = context;
            this.theme = theme;
        }

        /**
         * Each call builds a new dialog from the current params. cancelable defaults to false, so
         * back and outside touches do nothing unless setCancelable(true) was called; when true, an
         * outside touch also cancels. Cancel and dismiss listeners are always assigned, null
         * included, while the key listener is only set when present. messageAlignment is passed
         * even when never set, in which case it is 0.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(params.context, theme);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }

            dialog.setMessage(params.message);
            dialog.setMessageAlignment(params.messageAlignment);

            dialog.setTitle(params.title);

            dialog.setConfirmText(params.confirmText);
            dialog.setCancelText(params.cancelText);
            dialog.setConfirmListener(params.confirmClickListener);
            dialog.setCancelListener(params.cancelClickListener);
            return dialog;
        }

        public Builder setTitle2(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage2(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setMessageAlignment(int textAlignGravity) {
            params.messageAlignment = textAlignGravity;
            return this;
        }

        public Builder setCancelable(boolean cancellable) {
            params.cancelable = cancellable;
            return this;
        }

        /**
         * The string id is resolved immediately with the builder's context, then handled exactly
         * like the CharSequence overload.
         */
        public Builder setCancelButton(int textId, DialogInterface.OnClickListener listener) {
            final String text = params.context.getString(textId);
            setCancelButton(text, listener);
            return this;
        }

        public Builder setConfirmButton(int textId, DialogInterface.OnClickListener listener) {
            final String text = params.context.getString(textId);
            setConfirmButton(text, listener);
            return this;
        }

        public Builder setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.cancelText = text;
            params.cancelClickListener = listener;
            return this;
        }

        public Builder setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.confirmText = text;
            params.confirmClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            params.cancelListener = cancelListener;

            return this;
        }

        /**
         * Builds a new dialog and shows it, which triggers onCreate and applies the stored values.
         */
        public void showDialog() {
            create().show();
        }
    }
}
