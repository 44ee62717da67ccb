/*
 * Hosts ProfileEditFragment as this screen's only content, placing it into fragment_container of
 * the single-container layout when the activity is created.
 */
package com.netease.bima.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.ProfileEditFragment;

public class ProfileEditActivity extends BMActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

          replaceFragment(R.id.fragment_container, new ProfileEditFragment());
    }
}
