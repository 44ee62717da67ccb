/*
 * Opens the blacklist from any Context and, once created, fills the shared fragment_container
 * layout with a new BlacklistFragment.
 */
package com.netease.bima.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.BlacklistFragment;

/**
 * Hosts the blacklist, opened from the privacy settings.
 */
public class BlacklistActivity extends BMActivity {

    /**
     * Needs only a Context: the intent names this class and carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BlacklistActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // setContentView runs first so that fragment_container exists when the fragment is placed
        // in it.
        replaceFragment(R.id.fragment_container, BlacklistFragment.newInstance());
    }
}
