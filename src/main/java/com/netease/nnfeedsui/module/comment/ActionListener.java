/*
 * Callback interface for a single action with no arguments or result.
 */
package com.netease.nnfeedsui.module.comment;

public interface ActionListener {
    void onAction();
}
