/*
 * Shows an authorization screen for the ErrorInfo passed under the "OPEN_AUTH" extra, registered
 * for ARouter under "/Main/OpenAuth". Without that extra it finishes at once; otherwise it hosts
 * OpenAuthFragment and finishes when the shared "done" LiveData fires.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.core.proto.model.ErrorInfo;
import com.netease.bima.ui.fragment.OpenAuthFragment;

@Route(path = "/Main/OpenAuth")
public class OpenAuthActivity extends BMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        ErrorInfo info = (ErrorInfo) getIntent().getSerializableExtra("OPEN_AUTH");
        // Returning before the observer is registered means a screen that is already closing never
        // reacts to "done" and never shows the fragment.
        if (info == null) {
            finish();
            return;
        }

        getDefaultViewModel().getLiveData("done").observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The value is only cast to Void and then ignored; the event itself closes the
                // screen.
                handleDone((Void) o);
            }

            public void handleDone(@Nullable Void aVoid) {
                finish();
            }
        });
        showOpenAuthFragment(info);
    }

    private void showOpenAuthFragment(ErrorInfo info) {
        replaceFragment(R.id.fragment_container, OpenAuthFragment.newInstance(info));
    }

}
