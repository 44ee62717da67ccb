/*
 * Value object holding a single dp size; equality and hashing depend on dp alone.
 */
package com.netease.game.ui.detail.model;

public final class GameSpace {
    private int dp;

    @Override
    public boolean equals(Object other) {
        return other == this || ((other instanceof GameSpace) && this.dp == ((GameSpace) other).dp);
    }

    @Override
    public int hashCode() {
        // The hash is dp itself, so dp 8 hashes to 8 and equal sizes always share a hash.
        return this.dp;
    }

    @Override
    public String toString() {
        return "GCGameDetailSpace(dp=" + this.dp + ")";
    }
}
