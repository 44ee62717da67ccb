/*
 * Receives page load progress values forwarded by ProgressChromeClient.
 */
package com.netease.nnfeedsui.module.article.widget;

public interface ProgressListener {
    void onProgress(int progress);
}
