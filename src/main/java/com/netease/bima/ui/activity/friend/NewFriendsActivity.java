/*
 * Opens the new-friends screen from any Context and, once created, puts a fresh NewFriendsFragment
 * into the shared fragment_container layout.
 */
package com.netease.bima.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.fragment.NewFriendsFragment;

/**
 * Hosts the new-friends list (friend requests and address book hints).
 */
public class NewFriendsActivity extends BMActivity {

    /**
     * The explicit intent carries no extras, and the fragment is built without arguments too.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The layout is set first so that fragment_container exists when the fragment goes in.
        replaceFragment(R.id.fragment_container, NewFriendsFragment.newInstance());
    }
}
