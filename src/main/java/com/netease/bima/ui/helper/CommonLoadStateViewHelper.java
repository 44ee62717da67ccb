/*
 * Drives a shared placeholder view from a LiveData<LoadState>, re-running updateState on each
 * change. For Success or null it hides the whole root; otherwise it shows the spinner, or the
 * image, texts and action configured for Empty or Error. bindState hides any element whose
 * resource id is 0, so unset parts simply vanish. The setters only store ids and listeners and
 * return this for chaining; they are read when the next state arrives.
 */
package com.netease.bima.ui.helper;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.ui.search.LoadState;

public class CommonLoadStateViewHelper {

    /**
     * Empty-state ids default to 0, so an Empty state shows only the bare root until
     * setEmptyResources or setEmptyImageAndText is called.
     */
    private int emptyImageRes;
    private int emptyTextRes;
    private int emptyText2Res;
    private int emptyActionRes;
    private View.OnClickListener emptyActionListener;
    /**
     * The Error state has defaults, so a retry prompt appears even without setErrorResources.
     */
    private int errorImageRes = R.drawable.ic_empty;
    private int errorTextRes = R.string.load_fail_click_retry;
    private int errorActionRes = R.string.load_fail_retry;
    private View.OnClickListener errorActionListener;
    private View rootView;

    @BindView(R.id.image)
    public ImageView image;

    @BindView(R.id.text)
    public TextView text;

    @BindView(R.id.text2)
    public TextView text2;

    @BindView(R.id.action)
    public TextView action;

    @BindView(R.id.loading)
    public View loading;

    public CommonLoadStateViewHelper(View rootView, LifecycleOwner lifecycleOwner, LiveData<LoadState> stateData) {
        this.rootView = rootView;
        // ButterKnife fills the @BindView fields from rootView. This must run before observing,
        // because updateState touches loading and the other views.
        ButterKnife.bind(this, rootView);
        stateData.observe(lifecycleOwner, new Observer<LoadState>() {
            @Override
            public void onChanged(@Nullable LoadState loadState) {
                updateState(loadState);
            }
        });
    }

    private void updateState(LoadState loadState) {
        if (loadState == null || loadState == LoadState.Success) {
            rootView.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        switch (loadState) {
            case Loading:
                loading.setVisibility(View.VISIBLE);
                // Loading passes all zeros, so bindState hides the image, texts and action and
                // leaves only the spinner.
                bindState(0, 0, 0, 0, null);
                break;
            case Empty:
                loading.setVisibility(View.GONE);
                bindState(emptyImageRes, emptyTextRes, emptyText2Res, emptyActionRes, emptyActionListener);
                break;
            case Error:
                loading.setVisibility(View.GONE);
                // Error never shows a second line, because text2 gets 0.
                bindState(errorImageRes, errorTextRes, 0, errorActionRes, errorActionListener);
                break;
        }
    }

    private void bindState(int imageRes, int textRes, int text2Res, int actionRes, final View.OnClickListener listener) {
        // A new resource is set only when nonzero. With 0, the old content stays but the view is
        // hidden.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
        }
        image.setVisibility(imageRes == 0 ? View.GONE : View.VISIBLE);

        if (textRes != 0) {
            text.setText(textRes);
        }
        text.setVisibility(textRes == 0 ? View.GONE : View.VISIBLE);

        if (text2Res != 0) {
            text2.setText(text2Res);
        }
        text2.setVisibility(text2Res == 0 ? View.GONE : View.VISIBLE);

        if (actionRes != 0) {
            action.setText(actionRes);
            // The wrapper forwards clicks to the listener captured for this state, passing the
            // action view. With actionRes 0, an earlier listener stays attached to the hidden
            // view.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(action);
                }
            });
        }
        action.setVisibility(actionRes == 0 ? View.GONE : View.VISIBLE);
    }

    public CommonLoadStateViewHelper setEmptyImageAndText(int emptyImageRes, int emptyTextRes) {
        return setEmptyResources(emptyImageRes, emptyTextRes, 0);
    }

    public CommonLoadStateViewHelper setEmptyResources(int emptyImageRes, int emptyTextRes, int emptyText2Res) {
        this.emptyImageRes = emptyImageRes;
        this.emptyTextRes = emptyTextRes;
        this.emptyText2Res = emptyText2Res;
        return this;
    }

    public CommonLoadStateViewHelper setEmptyActionText(int emptyActionRes) {
        this.emptyActionRes = emptyActionRes;
        return this;
    }

    public CommonLoadStateViewHelper setEmptyActionListener(View.OnClickListener listener) {
        this.emptyActionListener = listener;
        return this;
    }

    public CommonLoadStateViewHelper setErrorResources(int errorImageRes, int errorTextRes) {
        this.errorImageRes = errorImageRes;
        this.errorTextRes = errorTextRes;
        return this;
    }

    public CommonLoadStateViewHelper setErrorActionListener(View.OnClickListener listener) {
        this.errorActionListener = listener;
        return this;
    }
}
