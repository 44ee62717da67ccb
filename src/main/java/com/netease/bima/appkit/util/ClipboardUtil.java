/*
 * Puts plain text on the system clipboard; a missing clipboard service or null text does nothing.
 */
package com.netease.bima.appkit.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to the system clipboard.
 */
public class ClipboardUtil {

    public static void copyText(Context context, CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            // The clip has a null label and holds the text as plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Same as copyText.
     */
    public static void copy(Context context, CharSequence text) {
        copyText(context, text);
    }
}
