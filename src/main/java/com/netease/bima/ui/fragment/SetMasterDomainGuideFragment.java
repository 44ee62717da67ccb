/*
 * Shows the guide layout under a toolbar set up with default options. onActionStart publishes the
 * actionStart key through getCore with a null payload, so only the key carries meaning.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;

/**
 * Explains the master domain before the form; starting sends "actionStart", which
 * SetMasterDomainActivity answers by pushing SetMasterDomainFragment.
 */
public class SetMasterDomainGuideFragment extends TitleFragment {

    /**
     * An empty argument Bundle is still attached, so getArguments returns a Bundle rather than
     * null.
     */
    public static SetMasterDomainGuideFragment newInstance() {
        SetMasterDomainGuideFragment fragment = new SetMasterDomainGuideFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_master_domain_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs before initTitleBar, so the bound fields are set before the toolbar on
        // tool_bar is configured.
        ButterKnife.bind(this, view);
        initTitleBar(R.id.tool_bar, new ToolbarOptions());
    }

    public void onActionStart() {
        getCore().publishValue("actionStart", null);
    }
}
