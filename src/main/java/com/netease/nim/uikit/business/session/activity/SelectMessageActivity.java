/*
 * Host screen for picking messages in one conversation. start launches it for a result with the
 * account, an optional anchor and the session type. onCreate builds a SelectMessageFragment from
 * those extras, and the title shows the contact's name or a fixed label for one's own account. It
 * does not extend the base message activity, so it reads the account itself.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.model.ContactEntry;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.business.session.fragment.SelectMessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class SelectMessageActivity extends BMActivity {

    protected String account;

    public static void start(Activity activity, int requestCode, SessionTypeEnum sessionType, String contactId, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.putExtra("extra_session_type", sessionType);
        intent.setClass(activity, SelectMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Started for a result, so the caller receives the outcome under its requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // The account must be set before createFragment, which copies it into the fragment
        // arguments.
        account = getIntent().getStringExtra("account");
        replaceFragment(R.id.fragment_container, createFragment());

        initTitle();
    }

    protected BMFragment createFragment() {
        Bundle extras = getIntent().getExtras();
        // The session type arrives as "extra_session_type" and is re-keyed as "type" for the
        // fragment; a missing extra puts null there.
        extras.putSerializable("type", (SessionTypeEnum) getIntent().getSerializableExtra("extra_session_type"));
        extras.putString("account", account);
        SelectMessageFragment fragment = new SelectMessageFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    private void initTitle() {
        // The null check comes before equals, so with no current account the contact lookup runs.
        if (CurrentAccount.getAccount() != null && CurrentAccount.getAccount().equals(account)) {
            setTitle(getString(R.string.my_computer));
        } else {
            getDefaultViewModel().getBuddyRepository().observeContactEntry(account).observe(this, new Observer<ContactEntry>() {
                @Override
                public void onChanged(@Nullable ContactEntry contact) {
                    onContactLoaded(contact);
                }

                public void onContactLoaded(@Nullable ContactEntry contact) {
                    // Unlike the chat screen, a missing contact falls back to the raw account id
                    // rather than an empty title.
                    setTitle(contact != null ? contact.getName() : account);
                }
            });
        }
    }
}
