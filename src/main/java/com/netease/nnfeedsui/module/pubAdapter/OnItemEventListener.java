/*
 * Callback through which item views report an event code, a position and extras.
 */
package com.netease.nnfeedsui.module.pubAdapter;

import android.view.View;

public interface OnItemEventListener {
    void onItemEvent(View view, int event, int position, Object extras);
}
