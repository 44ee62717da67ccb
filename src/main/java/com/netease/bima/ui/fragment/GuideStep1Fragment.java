/*
 * Inflates guide_layout1 and, when btn_next is tapped, publishes the value 1 under the STEP_DONE
 * key through getCore.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;

/**
 * First guide step: a welcome page whose button reports step 1 done, like the later steps do.
 */
public class GuideStep1Fragment extends BMFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_layout1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each tap publishes again. The number 1 identifies this step, so a listener on STEP_DONE
        // can tell which step finished.
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCore().publishValue("STEP_DONE", 1);
            }
        });
    }
}
