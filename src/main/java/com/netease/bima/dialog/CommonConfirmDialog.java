/*
 * Shows a centred two-button confirmation dialog whose title, body and button labels come from
 * instance fields. An empty title or body is hidden, and blank button texts fall back to string
 * resources. onCreateDialog removes the window title, onCreateView inflates and fills the layout,
 * and onStart sizes the window once it exists. Button clicks and dismissal are reported through a
 * ConfirmCallback.
 */
package com.netease.bima.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.bima.common.R;

import im.yixin.util.sys.ScreenUtil;

public class CommonConfirmDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private boolean cancelable;
    private ConfirmCallback callback;

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);

        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (TextView) view.findViewById(R.id.content);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        confirmView = (TextView) view.findViewById(R.id.confirm);

        titleView.setText(title);
        contentView.setText(content);

        // A null or empty label falls back to the cancel resource string; the confirm label below
        // follows the same rule with the sure resource.
        String cancel = TextUtils.isEmpty(cancelText) ? getResources().getString(R.string.cancel) : cancelText;
        cancelView.setText(cancel);

        String confirm = TextUtils.isEmpty(confirmText) ? getResources().getString(R.string.sure) : confirmText;
        confirmView.setText(confirm);

        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // This sets back-key cancellation from the field, while onCreateDialog separately allows
        // cancelling by a touch outside.
        setCancelable(cancelable);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        // Requested here because Android accepts requestFeature only before the window's content
        // is set, and that happens after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A ColorDrawable with colour 0 is fully transparent, so only the inflated layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // The width is the full screen width less ScreenUtil.dip2px(60), and the height follows
        // the content.
        wl.width = dm.widthPixels - ScreenUtil.dip2px(60.0F);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (callback != null) {
            if (viewId == R.id.cancel) {
                callback.onCancel();
                // dismissAllowingStateLoss lets the click dismiss even after the host has saved
                // its state. The dismissal then reaches onDismiss.
                dismissAllowingStateLoss();
            } else if (viewId == R.id.confirm) {
                callback.onConfirm();
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs for every dismissal, including those that follow a button click, so a click yields
        // onCancel or onConfirm followed by onDismissed.
        super.onDismiss(dialogInterface);
        if (callback != null) {
            callback.onDismissed();
        }
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();

        void onDismissed();
    }
}
