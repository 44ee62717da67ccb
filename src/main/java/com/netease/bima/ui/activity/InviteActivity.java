/*
 * Hosts InviteFragment in a plain container, registered for ARouter under "/Main/Invite". The
 * status bar is set dark after super.onCreate and switched to light once the layout is in place.
 */
package com.netease.bima.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util2.WindowUtils;
import com.netease.bima.ui.fragment.InviteFragment;

@Route(path = "/Main/Invite")
public class InviteActivity extends BMActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowUtils.setStatusBarDark(this);
    setContentView(R.layout.fragment_container);
    WindowUtils.setStatusBarLight(this);
    replaceFragment(R.id.fragment_container, InviteFragment.newInstance());
  }
}
