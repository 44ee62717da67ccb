/*
 * A mutable serializable bean for forced-push settings: a flag, the content text and a list of
 * strings, all unset until assigned.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

public class MemberPushOption implements Serializable {
    private boolean isForcePush = false;
    private String forcePushContent = null;
    /**
     * This starts as null rather than empty, so readers of getForcePushList must handle null. The
     * setter stores the caller's list reference itself.
     */
    private List<String> forcePushList = null;

    public boolean isForcePush() {
        return this.isForcePush;
    }

    public void setForcePush(boolean force) {
        this.isForcePush = force;
    }

    public String getForcePushContent() {
        return this.forcePushContent;
    }

    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }

    public List<String> getForcePushList() {
        return this.forcePushList;
    }

    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }
}
