package com.netease.nimlib.ipc.push;

/**
 * Told when a device push service gives the app a token.
 */
public interface MixPushEventListener {
    void onToken(int type, String tokenName, String token);
}
