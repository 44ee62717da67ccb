/*
 * Base screen for one chat session. onCreate fixes the order in which subclasses supply their
 * layout, toolbar icon, input actions and message fragment, and later back, result and new-intent
 * events are forwarded to that fragment. The peer account comes from the "account" intent extra
 * and is read before the toolbar and actions are built, so subclass hooks can use the protected
 * field. Actions collected through addActions are exposed by getActions, so a subclass can pack
 * them into the fragment it creates.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.action.BaseAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.viewmodel.MessageViewModel;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

public abstract class BaseMessageActivity extends TitleActivity {

    protected String account;

    private MessageFragment fragment;

    private MessageViewModel viewModel;

    protected ArrayList<BaseAction> actions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because the fragment container and toolbar ids used below
        // live in it.
        setContentView(getLayoutId());

        initAccount();
        viewModel = getViewModel(MessageViewModel.class);
        initToolBar();
        // initActions runs before createFragment so getActions already holds the full list when a
        // subclass copies it into the fragment arguments.
        initActions();
        fragment = createFragment();
        replaceFragment(R.id.message_fragment_container, fragment);
    }

    /**
     * Appends to a lazily created list and keeps duplicates; if no action is ever added, the list
     * stays null and getActions returns null.
     */
    protected void addActions(BaseAction... moreActions) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        for (BaseAction action : moreActions) {
            actions.add(action);
        }
    }

    public ArrayList<BaseAction> getActions() {
        return actions;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running instance is reused, setIntent makes the new extras current, so an
        // "anchor" message scrolls the existing fragment instead of the screen being rebuilt.
        setIntent(intent);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("anchor");
        if (message != null) {
            fragment.scrollToMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAccount() {
        account = getIntent().getStringExtra("account");
    }

    protected void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.rightIcon = getToolbarIcon();
        initTitleBar(R.id.tool_bar,options);
    }

    @Override
    public void onBackPressed() {
        // 如果fragment拦截了back操作，则activity不再继续执行onBackPressed
        if (fragment == null || !fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment sees every result after the activity's own handling; the null check covers
        // results arriving before onCreate has created it.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public MessageViewModel getMessageViewModel() {
        return viewModel;
    }

    protected abstract int getLayoutId();

    protected abstract void initActions();

    protected abstract MessageFragment createFragment();

    protected abstract int getToolbarIcon();
}
