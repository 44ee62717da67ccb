/*
 * Receives an integer result code from the relay routing helpers.
 */
package com.netease.bima.ui.activity.router;

public interface RelayCallback {
    void onResult2(int code);
}
