package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Options of the SDK's own status bar notifications; the app posts its own, so none are set.
 */
public class StatusBarNotificationConfig implements Serializable {
    public boolean ring = true;
    public boolean vibrate = true;
}
