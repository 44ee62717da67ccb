/*
 * Hosts the personal QR code screen. launch starts this activity, and onCreate inflates a bare
 * fragment container and places a new MyQrFragment in it.
 */
package com.netease.bima.ui.activity.qr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util2.WindowUtils;
import com.netease.bima.ui.fragment.qr.MyQrFragment;

/**
 * 我的二维码宿主
 */
public class MyQrActivity extends BMActivity {

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyQrActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setStatusBarDark(this);
        setContentView(R.layout.fragment_container);
        // The status bar is set dark before the layout is applied and light after it, so the light
        // style is the last one applied.
        WindowUtils.setStatusBarLight(this);
        replaceFragment(R.id.fragment_container, MyQrFragment.newInstance());
    }
}
