/*
 * Fragment base that runs setupTabs right after the superclass handles onActivityCreated, and
 * holds selectedTab, initialised to -1.
 */
package com.netease.bima.ui.fragment.vm;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.BMFragment;

public class TabbedGodlikesFragmentVM extends BMFragment {

    private int selectedTab = -1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTabs();
    }

    private void setupTabs() {
    }
}
