/*
 * Shows an upgrade prompt in a custom layout, with an upgrade button and an optional cancel
 * button. Setters called before the dialog is created store their values in fields, and `onCreate`
 * then inflates the layout and applies them; after creation, the setters change the views
 * directly. `showUpgradeDialog` wires one dialog from the upgrade flags: a forced upgrade can't be
 * cancelled by back or an outside tap, and hides the cancel button.
 */
package com.netease.bima.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.R;

public class UpgradeDialog extends AlertDialog {

    private TextView upgradeButton;
    private TextView cancelButton;

    private TextView contentView;
    private String message;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    private boolean cancelHidden;

    public UpgradeDialog(@NonNull Context context) {
        this(context, R.style.UpgradeDialog);
    }

    protected UpgradeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view must be inflated and passed to `setView` before `super.onCreate`, because
        // `AlertDialog` installs its content during its own `onCreate`.
        initViews();
        bindListeners();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.upgrade_dialog_layout, null);
        upgradeButton = (TextView) rootView.findViewById(R.id.upgrade_btn);
        contentView = (TextView) rootView.findViewById(R.id.upgrade_content);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_btn);
        setView(rootView);
    }

    private void bindListeners() {

        // A null or empty message falls back to the `upgrade_tips_message` string.
        if (TextUtils.isEmpty(message)) {
            message = getContext().getString(R.string.upgrade_tips_message);
        }

        contentView.setText(message);
        // Runs the stored confirm listener, if any, and then always dismisses the dialog; the
        // cancel button below does the same.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        if (cancelHidden) {
            // Hiding before creation uses INVISIBLE, which keeps the button's space.
            // `setCancelHidden` after creation uses GONE, which removes it.
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }

    }

    /**
     * `isForced` turns off back-button and outside-tap cancelling and hides the cancel button.
     * `isManual` is passed to `setDismissOnTouchOutside`.
     */
    public static void showUpgradeDialog(Context context, boolean isForced, boolean isManual, String message, View.OnClickListener confirm, View.OnClickListener cancel) {
        UpgradeDialog upgradeDialog = new UpgradeDialog(context);
        upgradeDialog.setMessage(message);
        upgradeDialog.setCanceledOnTouchOutside(!isForced);
        upgradeDialog.setCancelable(!isForced);
        upgradeDialog.setCancelHidden(isForced);
        upgradeDialog.setConfirmListener(confirm);
        upgradeDialog.setCancelListener(cancel);
        upgradeDialog.setDismissOnTouchOutside(isManual);
        upgradeDialog.show();
    }

    /**
     * After creation, the given listener replaces the button's wrapper, so a click then no longer
     * dismisses the dialog by itself; the cancel setter works the same way.
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        if (upgradeButton != null) {
            upgradeButton.setOnClickListener(confirmListener);
        } else {
            this.confirmListener = confirmListener;
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        } else {
            this.cancelListener = cancelListener;
        }
    }

    /**
     * After creation, the cancel button is shown or hidden right away.
     */
    public void setCancelHidden(boolean cancelHidden) {
        if (cancelButton != null) {
            cancelButton.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
        } else {
            this.cancelHidden = cancelHidden;
        }
    }

    public void setDismissOnTouchOutside(boolean dismissOutside) {
    }

    /**
     * Overrides `AlertDialog.setMessage` so the text goes to the custom content view instead of
     * the built-in message area.
     */
    @Override
    public void setMessage(CharSequence text) {
        if (contentView != null) {
            contentView.setText(text);
        } else {
            // Before creation the text is kept as a String; null falls back to the default tip.
            message = text == null ? null : text.toString();
        }
    }
}
