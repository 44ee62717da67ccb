/*
 * Base for input-panel actions. It holds the icon and title resources and, once attachSession
 * supplies a SessionContext, exposes the session's activity, id and type and sends messages
 * through its proxy. onClick calls performAction, which calls execute directly when no permissions
 * are declared and otherwise calls onPermissionsGranted, where subclasses request the permissions.
 */
package com.netease.nim.uikit.business.session.action;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.support.annotation.CallSuper;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.business.session.context.viewmodel.ActionViewModel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private int iconRes;
    private int titleRes;
    /**
     * Transient fields are lost on serialization, so attachSession, setRequestIndex and bind must
     * be called again afterwards. Until then the session getters throw.
     */
    private transient SessionContext session;
    private transient int index;

    protected transient LifecycleOwner lifecycleOwner;
    protected transient ActionViewModel viewModel;

    protected BaseAction(int iconResId, int titleId) {
        this.iconRes = iconResId;
        this.titleRes = titleId;
    }

    public BMActivity getActivity() {
        return session.activity;
    }

    public String getSessionId() {
        return session.sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return session.sessionType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void sendMessage(IMMessage message) {
        session.proxy.sendMessage(message);
    }

    /**
     * Packs this action's index into the upper bits so that results from different actions can be
     * told apart: index 0 with code 0x02 gives (1 << 8) + 2 = 258. Codes above 0xff are rejected.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return (((this.index + 1) << 8) + (requestCode & 0xff));
    }

    public void attachSession(SessionContext context) {
        this.session = context;
    }

    public void setRequestIndex(int index) {
        this.index = index;
    }

    /**
     * 需要动态检查权限的，请子类重载此方法。并在{@link #onPermissionsGranted()}方法中，具体执行动作
     *
     * @return 要申请的权限
     */
    protected String[] getRequiredPermissions() {
        return null;
    }

    /**
     * 执行动作前的检查，如果有权限申请，权限申请成功后会自动执行{@link #execute()}
     */
    @CallSuper
    public void onClick() {
        performAction();
    }

    protected void performAction() {
        // A click before attachSession does nothing.
        if (session == null) {
            return;
        }

        String[] permissions = getRequiredPermissions();
        if (permissions == null || permissions.length == 0) {
            execute();
        } else {
            // Subclasses that declare permissions override this to request them and call execute
            // once they are granted.
            onPermissionsGranted();
        }
    }

    protected void onPermissionsGranted() {
    }

    public void bind(LifecycleOwner lifecycleOwner, ActionViewModel viewModel) {
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    protected abstract void execute();
}
