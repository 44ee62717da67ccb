/*
 * Runs guidance steps driven by GuidanceActivityVM callbacks. It starts on the profile-complete
 * step, swaps in the first or second empty step as the state changes, and finishes once the tags
 * change. Back is ignored, so the back key cannot leave this screen.
 */
package com.netease.bima.ui.activity;

import android.os.Bundle;

import com.netease.bima.R;
import com.netease.bima.ui.activity.vm.GuidanceActivityVM;

import java.util.Set;

public class GuidanceActivity extends GuidanceActivityVM {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        showProfileComplete(R.id.fragment_container);
    }


    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onFirstStateChanged() {
        showEmptyStep(R.id.fragment_container);
    }

    @Override
    protected void onSecondStateChanged() {
        showEmptyStepTwo(R.id.fragment_container);
    }

    @Override
    protected final void onTagsChanged(Set<String> tags) {
        finish();
    }
}
