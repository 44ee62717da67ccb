/*
 * Declares a no-argument callback whose single method, onAction, is invoked when some action
 * occurs.
 */
package com.netease.nnfeedsui.widget;

public interface ActionCallback {
    void onAction();
}
