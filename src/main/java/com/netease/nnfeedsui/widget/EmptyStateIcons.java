/*
 * Holds the resource ids of four empty-state images (empty load, empty messages, generic empty and
 * a dark bear mipmap) and hands them out through static getters. The ids are read once when the
 * class initializes and do not change afterwards.
 */
package com.netease.nnfeedsui.widget;

import com.netease.nnfeedsui.R;

public final class EmptyStateIcons {
    private static final int emptyLoadIcon = R.drawable.ic_empty_load;
    private static final int messageEmptyIcon = R.drawable.ic_message_empty;
    private static final int emptyIcon = R.drawable.ic_empty;
    private static final int darkBearIcon = R.mipmap.ic_dark_bear;

    public static final int getEmptyLoadIcon() {
        return emptyLoadIcon;
    }

    public static final int getMessageEmptyIcon() {
        return messageEmptyIcon;
    }

    public static final int getEmptyIcon() {
        return emptyIcon;
    }

    public static final int getDarkBearIcon() {
        return darkBearIcon;
    }
}
