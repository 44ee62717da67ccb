/*
 * Shows a Lottie loading animation with an optional message line. create() configures the dialog,
 * removes the background dim and shows it at once. setMessage stores the text until onCreate
 * inflates the layout, applyMessage then pushes it to the view, and later calls update the view
 * directly, hiding it for empty text.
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

import com.airbnb.lottie.LottieAnimationView;
import com.netease.bima.common.R;

public class LoadingDialog extends AlertDialog {
    private LottieAnimationView animationView;
    private TextView messageView;
    private CharSequence message;

    protected LoadingDialog(@NonNull Context context) {
        this(context, R.style.LoadingDialogStyle);
    }

    protected LoadingDialog(@NonNull Context context, @StyleRes int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
        applyMessage();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.loading_layout, null);
        animationView = (LottieAnimationView) layout.findViewById(R.id.loading);
        // resumeAnimation continues from the 0.5 progress set here instead of restarting, and
        // playback goes no further than 0.95.
        animationView.setProgress(0.5f);
        animationView.setMaxProgress(0.95f);
        animationView.resumeAnimation();
        messageView = (TextView) layout.findViewById(R.id.message);
        setView(layout);
    }

    private void applyMessage() {
        // A null message is skipped, so the message view keeps whatever the layout gives it; an
        // empty but non-null message reaches setMessage and hides the view.
        if (message != null) {
            setMessage(message);
        }
    }

    public static LoadingDialog create(Context context, CharSequence message, boolean cancellable, boolean canceledOnTouchOutside,
                                       DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancellable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        // The window already exists before show(); a dim amount of 0 leaves the screen behind the
        // dialog undimmed.
        dialog.getWindow().setDimAmount(0);

        dialog.show();

        return dialog;
    }

    @Override
    public void setMessage(CharSequence text) {
        // animationView is assigned in initViews together with messageView, so a non-null value
        // means the views exist and messageView can be used.
        if (animationView != null) {
            if (TextUtils.isEmpty(text)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(text);
            }
        } else {
            message = text;
        }
    }
}
