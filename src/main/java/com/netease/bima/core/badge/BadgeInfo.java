/*
 * Holds what one badge shows: a fixed type, a count that only the constructors set, and a visible
 * flag that callers may change at any time.
 */
package com.netease.bima.core.badge;

/**
 * 小红点要展示的信息，包括类型，数量, 是否可见
 */

public final class BadgeInfo {

    public final int type;

    private int count;

    public boolean visible;

    public BadgeInfo(int type) {
        this(type, 0, false);
    }

    public BadgeInfo(int type, int count) {
        this(type, count, false);
    }

    public BadgeInfo(int type, boolean visible) {
        this(type, 0, visible);
    }

    public BadgeInfo(final int type, final int count, final boolean visible) {
        this.type = type;
        this.count = count;
        this.visible = visible;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * 数量超过 99 时返回“···”，为 0 时返回空串
     */
    public String getText() {
        // Traced: count 150 gives "···", 0 gives "", 42 gives "42"; a negative count is not caught
        // and prints as is, e.g. "-3".
        return this.count > 99 ? "···" : this.count == 0 ? ""
                : String.valueOf(count);
    }
}
