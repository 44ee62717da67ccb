/*
 * Immutable marker item that carries a single url and identifies the bottom row of a list;
 * equality and hashing depend only on that url.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

public final class GameListBottom {
    private final String url;

    public GameListBottom(String url) {
        // The constructor rejects a null url, so every instance holds a non-null string.
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof GameListBottom) && Intrinsics.areEqual(this.url, ((GameListBottom) other).url);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String str = this.url;
        // The hash is just the url's String hash, matching equals on url alone.
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GCGameListBottom(url=" + this.url + ")";
    }
}
