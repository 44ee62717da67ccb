/*
 * Shows a single address book entry. start() packs the AddrBook into the launching Intent, and
 * onCreate() reads it back and hosts an AddrBookFragment for it in the fragment container. If the
 * entry cannot be read, the activity closes right away.
 */
package com.netease.bima.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.ui.fragment.AddrBookFragment;

public class AddrBookActivity extends BMActivity {

    public static void start(Context context, AddrBook addrBook) {
        Intent intent = new Intent(context, AddrBookActivity.class);
        intent.putExtra("addrBook", addrBook);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        AddrBook addrBook = null;
        try {
            addrBook = (AddrBook) getIntent().getSerializableExtra("addrBook");
        } catch (Throwable t) {
            // an unreadable extra is treated as missing below
        }

        if (null == addrBook) {
            finish();
        }else {
            // This branch is only reached with a non-null entry, so the fragment never receives
            // null. finish() above does not return from onCreate(), so the else is what skips this
            // step.
            replaceFragment(R.id.fragment_container, AddrBookFragment.newInstance(addrBook));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is tracked after super, so it is logged after the default back handling has
        // begun closing the screen.
        trackEvent("unregi_back_clk", "unregister");
    }
}
