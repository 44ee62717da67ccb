/*
 * Shows the loading, hidden or error state of a list row through CoinLoadDataProcessHelper, and
 * passes taps on to an OnRetryListener. The helper is created in findViews, so bindState and
 * onClick need findViews to have run first.
 */
package com.netease.bima.coin.adapter.transaction;

import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.coin.helper.CoinLoadDataProcessHelper;

/**
 * Placeholder item showing the loading state; a click retries.
 */
public class CoinLoadingViewHolder extends BaseViewHolder<Integer> implements View.OnClickListener {
    /**
     * Called when the user asks to load again.
     */
    public interface OnRetryListener{
        void onRetry();
    }

    private OnRetryListener retryListener;

    private CoinLoadDataProcessHelper helper;

    public CoinLoadingViewHolder(ViewGroup parent, OnRetryListener retryListener) {
        super(parent, R.layout.include_coin_loading_layout_small);
        this.retryListener = retryListener;
    }

    @Override
    public void findViews() {
        // The holder hands itself to the helper as a View.OnClickListener, and the row starts in
        // the loading state before any bind.
        helper = new CoinLoadDataProcessHelper(itemView, this);
        helper.showLoading();
    }

    @Override
    protected void onBindViewHolder(Integer state) {
        bindState(state);
    }

    // 1: loading, 2: hidden, 3: error
    protected void bindState(Integer state) {
        // state is unboxed here, so a null Integer throws; any value other than 1, 2 or 3 leaves
        // the view as it was.
        if (state == 1) {
            helper.showLoading();
        } else if (state == 2) {
            helper.hide();
        } else if (state == 3) {
            helper.showError();
        }
    }

    @Override
    public void onClick(View v) {
        // The loading view is shown before the listener is called, so the error view is gone once
        // the retry starts. With a null listener, the tap only resets the view.
        helper.showLoading();
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }
}
