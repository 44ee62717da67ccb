/*
 * Shows either the content-account creation form or its confirmation. It switches to
 * ContentAccCreatedFragment when the view model's "created" LiveData emits.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.ContentAccCreateFragment;
import com.netease.bima.ui.fragment.ContentAccCreatedFragment;

public class ContentAccCreateActivity extends BMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // LiveData delivers its latest value to an observer once the activity is started. So an
        // existing "created" value can replace whichever fragment showInitialFragment() chose.
        getDefaultViewModel().<Void>getLiveData("created").observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onCreated(aVoid);
            }

            public void onCreated(@Nullable Void aVoid) {
                replaceFragment(R.id.fragment_container, ContentAccCreatedFragment.newInstance());
            }
        });

        showInitialFragment();
    }

    private void showInitialFragment() {
        // A user who already has a content account goes straight to the confirmation fragment.
        if (getDefaultViewModel().hasContentAccount()) {
            replaceFragment(R.id.fragment_container, ContentAccCreatedFragment.newInstance());
        } else {
            replaceFragment(R.id.fragment_container, ContentAccCreateFragment.newInstance());
        }
    }
}
