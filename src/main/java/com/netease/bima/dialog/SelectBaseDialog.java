/*
 * A DialogFragment that hosts a picker from the pickerview library. onCreateView gives an empty
 * FrameLayout. onViewCreated then calls initViews before createPickerView, ties the picker's
 * dismissal to closing the fragment, and shows the picker. onStart pins the window to the bottom
 * at full width.
 */
package com.netease.bima.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.view.BasePickerView;

/**
 * A picker (options or time) at the bottom of the screen: the subclass builds it in the dialog's
 * container; the dialog closes once the picker is confirmed or cancelled.
 */
public abstract class SelectBaseDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This empty frame is the container that onViewCreated hands to createPickerView.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        BasePickerView pickerView = createPickerView((ViewGroup) view);
        pickerView.setOnDismissListener(new BasePickerView.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // dismissAllowingStateLoss is used because a plain dismiss throws if the host has
                // already saved its state.
                dismissAllowingStateLoss();
            }
        });
        pickerView.show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This must be requested before the dialog's content is set; without it a title bar sits
        // above the picker.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
        // window is checked before use.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Runs on each view creation, always before createPickerView.
     */
    protected abstract void initViews();

    /**
     * @param container where the picker shows
     */
    protected abstract BasePickerView createPickerView(ViewGroup container);
}
