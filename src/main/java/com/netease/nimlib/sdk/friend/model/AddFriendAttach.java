/*
 * Immutable holder for a friend-add notification: the account it concerns, the creating account,
 * the target account, a message and a scene code taken from SceneType.
 */
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

/**
 * 添加好友相关通知的附件
 */
public class AddFriendAttach implements Serializable {

    private String account;

    private String createAccount;

    private String toAccount;

    private String msg;

    /**
     * The scene code is stored exactly as given, since the constructor accepts any int, including
     * values outside SceneType.
     */
    private int scene;

    public AddFriendAttach(String account, String createAccount, String toAccount, String msg, int scene) {
        this.account = account;
        this.createAccount = createAccount;
        this.toAccount = toAccount;
        this.msg = msg;
        this.scene = scene;
    }

    public String getAccount() {
        return account;
    }

    public String getCreateAccount() {
        return createAccount;
    }

    public String getMsg() {
        return msg;
    }

    public int getScene() {
        return scene;
    }

    public String getToAccount() {
        return toAccount;
    }

    /**
     * 添加好友来源。{@link SceneType}
     */
    public interface SceneType {
        /**
         * These are the codes to compare against getScene(); 0 and 1 are the only ones defined
         * here.
         */
        int SLIENT_ADD = 0;
        int PASS_ADD = 1;
    }
}
