/*
 * Callback with no arguments for reacting to a delete.
 */
package com.netease.nnfeedsui.module.comment;

public interface DeleteListener {
    void onDelete();
}
