/*
 * Holds four notification switches as plain getter and setter pairs. A new instance starts with
 * notify, ring and vibrate on and detail hiding off. SettingsService returns one from
 * getNotifyConfig and takes one in updateNotifyConfig.
 */
package com.netease.nimlib.sdk.settings.model;

import java.io.Serializable;

public class NotifyConfig implements Serializable {

    /**
     * 是否全局消息接收并通知
     */
    private boolean needNotify = true;

    /**
     * 通知栏是否隐藏详细内容
     */
    private boolean hideNotifyDetail = false;

    /**
     * 是否开启提示音
     */
    private boolean needNotifyRing = true;

    /**
     * 是否开启震动
     */
    private boolean needNotifyVibrate = true;

    public boolean isHideNotifyDetail() {
        return hideNotifyDetail;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public boolean isNeedNotifyRing() {
        return needNotifyRing;
    }

    public boolean isNeedNotifyVibrate() {
        return needNotifyVibrate;
    }

    /**
     * Each setter only assigns its own field and checks nothing, so any mix of the four flags is
     * allowed.
     */
    public void setHideNotifyDetail(boolean hideNotifyDetail) {
        this.hideNotifyDetail = hideNotifyDetail;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    public void setNeedNotifyRing(boolean needNotifyRing) {
        this.needNotifyRing = needNotifyRing;
    }

    public void setNeedNotifyVibrate(boolean needNotifyVibrate) {
        this.needNotifyVibrate = needNotifyVibrate;
    }
}
