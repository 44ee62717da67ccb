/*
 * Hosts SelectCountryFragment in a plain container. createIntent only builds the intent, so the
 * caller decides how to start it, for example for a result.
 */
package com.netease.bima.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util2.WindowUtils;
import com.netease.bima.ui.fragment.auth.SelectCountryFragment;

public class SelectCountryActivity extends BMActivity {

    public static Intent createIntent( Context context){
        return new Intent(context,SelectCountryActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is set dark before super.onCreate and switched to light once the layout
        // is set.
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        WindowUtils.setStatusBarLight(this);
        replaceFragment(R.id.fragment_container, new SelectCountryFragment());
    }
}
