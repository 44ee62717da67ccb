/*
 * Screen shown once a content account exists. It inflates its layout, binds the platform label and
 * fills it with a fixed address string.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;

public class ContentAccCreatedFragment extends BMFragment{

    @BindView(R.id.content_acc_platform)
    public TextView tvUrl;

    public static ContentAccCreatedFragment newInstance() {
        return new ContentAccCreatedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_acc_created, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The text is set after binding, since tvUrl stays null until ButterKnife.bind has run.
        tvUrl.setText("creators.example");
    }

}
