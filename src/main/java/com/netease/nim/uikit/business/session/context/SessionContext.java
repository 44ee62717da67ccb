package com.netease.nim.uikit.business.session.context;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.fragment.MessageFragmentVM;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * What the parts of one open chat share: the screen, the session, the fragment that sends and
 * hosts the list (absent when messages are only picked), and the input panel.
 */
public class SessionContext {

    public final BMActivity activity;

    /**
     * The screen as the holder of the signed-in account's view model.
     */
    public final BMActivity accountHolder;

    public final String sessionId;

    public final SessionTypeEnum sessionType;

    public final MessageFragmentVM viewModel;

    public final MessageFragment proxy;

    public final MessageFragment host;

    public InputPanel inputPanel;

    public SessionContext(BMActivity activity, String sessionId, SessionTypeEnum sessionType,
                          MessageFragmentVM viewModel, MessageFragment proxy) {
        this.activity = activity;
        this.accountHolder = activity;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.viewModel = viewModel;
        this.proxy = proxy;
        this.host = proxy;
    }
}
