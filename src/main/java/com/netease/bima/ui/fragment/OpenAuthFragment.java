/*
 * Shows the tip of an ErrorInfo passed in through arguments and lets the user accept or decline
 * it. Both buttons call loadSession on the repository with the info's code and the user's choice.
 * When a result arrives, the fragment publishes "done" on the host model. Toasts appear only on
 * acceptance: a success message, a network-unavailable message, or the error carried by the
 * result.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.ErrorInfo;
import com.netease.bima.ui.helper.NetworkToastHelper;

import im.yixin.util.ToastUtil;

public class OpenAuthFragment extends BMFragment {
    @BindView(R.id.tip)
    public TextView tip;

    private ErrorInfo authInfo;

    public static OpenAuthFragment newInstance(ErrorInfo info) {
        OpenAuthFragment fragment = new OpenAuthFragment();

        Bundle args = new Bundle();
        // Stored as Serializable under "openAuth", which onCreate reads back. info may be null;
        // the fragment then shows an empty tip and its buttons do nothing.
        args.putSerializable("openAuth", info);
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        // Missing arguments leave authInfo null rather than failing.
        authInfo = bd != null ? (ErrorInfo)bd.getSerializable("openAuth") : null;
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_open_auth, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        tip.setText(authInfo != null ? authInfo.tip : "");
    }

    @OnClick(R.id.ok)
    public void onOk() {
        dispatchVisibility(true);
    }

    @OnClick(R.id.cancel)
    public void onCancel() {
        dispatchVisibility(false);
    }

    /**
     * When authInfo is null, no request is sent and "done" is never published.
     */
    private void dispatchVisibility(final boolean success) {
        if (authInfo != null) {
            getHostModel().getRepositoryProvider().loadSession(authInfo.code, success).observe(this, new Observer<Resource>() {
                @Override public void onChanged(Resource result) {
                    // Declining shows nothing, whatever the result. Only acceptance reports
                    // success or failure.
                    if (success) {
                        if (result.isSuccess()) {
                            ToastUtil.showToast(getContext(), R.string.open_auth_success);
                        } else {
                            if(result.isNetworkError()) {
                                NetworkToastHelper.showNetworkUnavailable(getContext());
                            }else {
                                NetworkToastHelper.showError(getContext(), result);
                            }
                        }
                    }
                    // Published on each result for either choice, after any toast has been shown.
                    getHostModel().publishValue("done", null);
                }
            });
        }
    }
}
