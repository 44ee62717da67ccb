package com.netease.nimlib.sdk.uinfo;

import java.io.Serializable;

/**
 * Gives the SDK the display name of an account, for its notifications.
 */
public interface UserInfoProvider extends Serializable {
    String getDisplayNameForMessageNotifier(String account, String sessionId, int sessionType);
}
