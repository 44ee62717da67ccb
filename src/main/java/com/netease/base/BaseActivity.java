/*
 * An activity base on BMActivity that adds one helper to make the window's status bar translucent.
 */
package com.netease.base;

import android.view.WindowManager;

import com.netease.bima.appkit.ui.BMActivity;

public class BaseActivity extends BMActivity{
    protected void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

}
