package com.netease.nimlib.sdk;

/**
 * Online status of the IM link, as AuthServiceObserver.observeOnlineStatus reports it.
 */
public enum StatusCode {
    INVALID,
    UNLOGIN,
    NET_BROKEN,
    CONNECTING,
    LOGINING,
    SYNCING,
    LOGINED,
    KICKOUT,
    KICK_BY_OTHER_CLIENT,
    FORBIDDEN,
    VER_ERROR,
    PWD_ERROR,
    BLOCKED_FORBIDDEN,
    BLACK,
    SENSITIVE;

    /**
     * The status a login or link result code stands for: 302 a wrong token or account, 317 an old
     * version, 403 a forbidden account, 417 a login from another device, 422 a blocked account,
     * 853 sensitive content, 854 the anti-spam blacklist; any other code leaves the link unlogged.
     */
    public static StatusCode statusOfResCode(int code) {
        switch (code) {
            case 200:
                return LOGINED;
            case 302:
            case 404:
                return PWD_ERROR;
            case 317:
                return VER_ERROR;
            case 403:
                return FORBIDDEN;
            case 417:
                return KICKOUT;
            case 422:
                return BLOCKED_FORBIDDEN;
            case 853:
                return SENSITIVE;
            case 854:
                return BLACK;
            default:
                return UNLOGIN;
        }
    }

    /**
     * True for the statuses after which the SDK does not log in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN || this == VER_ERROR
                || this == PWD_ERROR || this == BLOCKED_FORBIDDEN;
    }

    public boolean shouldReLogin() {
        return this == UNLOGIN || this == NET_BROKEN;
    }
}
