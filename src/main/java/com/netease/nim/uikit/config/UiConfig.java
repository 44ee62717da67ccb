package com.netease.nim.uikit.config;

import com.netease.nim.uikit.a.a.b.AvatarClickListener;

/**
 * Settings of the chat screens: history page size and voice message behaviour, and the app's
 * handler of avatar taps.
 */
public class UiConfig {

    private static final UiConfig instance = new UiConfig();

    private static AvatarClickListener sessionListener;

    public int historyPageSize = 20;

    public boolean disableAutoPlayNextAudio = false;

    public boolean hideAudioUnreadIndicator = false;

    public int audioMessageMaxWidth;

    public static UiConfig getInstance() {
        return instance;
    }

    public static AvatarClickListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(AvatarClickListener listener) {
        sessionListener = listener;
    }
}
