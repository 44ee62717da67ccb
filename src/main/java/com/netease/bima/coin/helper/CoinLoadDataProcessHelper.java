/*
 * Switches a loading panel between a loading state and an error state with an action view, and can
 * hide the whole panel. Views are looked up in the constructor, and the click listener given there
 * handles the action view.
 */
package com.netease.bima.coin.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;

public class CoinLoadDataProcessHelper {

    public View rootView;

    /**
     * The annotations let the Butter Knife binding fill these same fields; the constructor also
     * sets them itself.
     */
    @BindView(R2.id.loading_icon)
    public ImageView loadingImage;
    @BindView(R2.id.loading_tip)
    public TextView loadingTip;
    @BindView(R2.id.loading_action)
    public TextView loadingAction;

    private View.OnClickListener actionListener;

    public CoinLoadDataProcessHelper(View rootView, View.OnClickListener actionListener) {
        this.rootView = rootView;
        loadingImage = rootView.findViewById(R.id.loading_icon);
        loadingTip = rootView.findViewById(R.id.loading_tip);
        loadingAction = rootView.findViewById(R.id.loading_action);

        this.actionListener = actionListener;
        loadingAction.setOnClickListener(this.actionListener);
    }

    public void showLoading() {
        loadingImage.setImageResource(R.drawable.coin_loading_icon);
        loadingTip.setText(R.string.coin_loading_tip);
        // While loading, no action is offered.
        loadingAction.setVisibility(View.GONE);
    }

    public void showError() {
        loadingImage.setImageResource(R.drawable.coin_loading_error_icon);
        loadingTip.setText(R.string.loading_error_tip);
        // The error state shows the action view, whose click goes to the listener passed in the
        // constructor.
        loadingAction.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hides the root view itself, not just its children.
        rootView.setVisibility(View.GONE);
    }
}
