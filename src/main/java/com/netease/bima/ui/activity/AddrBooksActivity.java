/*
 * Hosts the address book list screen and passes one flag from start(), through the Intent, into
 * AddrBooksFragment.
 */
package com.netease.bima.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.AddrBooksFragment;

public class AddrBooksActivity extends BMActivity {

    public static void start(Context context, boolean fromAddFriend) {
        Intent intent = new Intent();
        intent.setClass(context, AddrBooksActivity.class);
        intent.putExtra("addFriend", fromAddFriend);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // The flag defaults to false when the activity is started by an Intent that lacks the
        // addFriend extra.
        replaceFragment(R.id.fragment_container, AddrBooksFragment.newInstance(getIntent().getBooleanExtra("addFriend", false)));
    }
}
