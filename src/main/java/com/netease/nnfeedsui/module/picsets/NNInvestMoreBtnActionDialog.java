/*
 * Bottom-sheet dialog with two actions: open the help center, or cancel. Companion.show toggles
 * the dialog through the activity's support FragmentManager under one fixed tag, so repeated calls
 * alternate between showing and dismissing. onViewCreated wires both click listeners. It finds
 * their text views through findCachedView, which keeps findViewById results per id until
 * onDestroyView clears them.
 */
package com.netease.nnfeedsui.module.picsets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.bima.appkit.router.Router;
import com.netease.bima.build.WebUrls;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.widget.NNBottomSheetDialogFragment;

import java.util.HashMap;

public final class NNInvestMoreBtnActionDialog extends NNBottomSheetDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Maps view ids to found views. The map is created on the first lookup and emptied when the
     * view hierarchy is destroyed.
     */
    private HashMap viewCache14;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Toggles the dialog: dismisses a shown one, otherwise shows a new one.
        public final void show(Context context) {
            // Only a FragmentActivity has a support FragmentManager, so any other context, or
            // null, makes the call do nothing.
            if (context != null && (context instanceof FragmentActivity)) {
                FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                if (supportFragmentManager != null) {
                    // show below uses the same tag, so this finds a dialog opened by an earlier
                    // call.
                    NNInvestMoreBtnActionDialog dialog = (NNInvestMoreBtnActionDialog) supportFragmentManager.findFragmentByTag("NNInvestMoreBtnActionDialog");
                    if (dialog != null) {
                        // Allowing state loss lets the toggle close the dialog even after the
                        // activity has saved its state.
                        dialog.dismissAllowingStateLoss();
                        return;
                    }
                    NNInvestMoreBtnActionDialog nNInvestMoreBtnActionDialog = new NNInvestMoreBtnActionDialog();
                    nNInvestMoreBtnActionDialog.setArguments(new Bundle());
                    nNInvestMoreBtnActionDialog.show(supportFragmentManager, "NNInvestMoreBtnActionDialog");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.nn_dialog_invest_more_btn_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Listeners are set here because findCachedView needs getView(), which is non-null only
        // after onCreateView has returned the layout.
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
    }

    private final void initViews() {
    }

    private final void setupListeners() {
        initViews();
        ((TextView) findCachedView(R.id.tv_help_center)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Appends a type query to the help-center URL from WebUrls. The dialog then closes
                // and the click is tracked.
                Router.openUrl(WebUrls.getHelpCenterUrl() + "?type=hb", false);
                NNInvestMoreBtnActionDialog.this.dismiss();
                EventTracker.trackHelpCenterClick();
            }
        });
        ((TextView) findCachedView(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NNInvestMoreBtnActionDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Returns null while the fragment has no view. A found view is cached by id, so later calls
     * skip findViewById.
     */
    public View findCachedView(int id) {
        if (this.viewCache14 == null) {
            this.viewCache14 = new HashMap();
        }
        View view = (View) this.viewCache14.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache14.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public void clearCachedViews() {
        if (this.viewCache14 != null) {
            this.viewCache14.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing after the view is destroyed means a recreated view never gets views from the
        // old hierarchy.
        super.onDestroyView();
        clearCachedViews();
    }
}
