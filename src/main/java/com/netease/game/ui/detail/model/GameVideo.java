/*
 * Holds one video url that the constructor accepts without a null check, so equals, hashCode and
 * toString each have to handle a null url.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

public final class GameVideo {
    private String url;

    /**
     * No null check here, unlike other models in this package, so url may stay null.
     */
    public GameVideo(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // areEqual makes two null urls equal, and the comparison never dereferences a null
            // url.
            return (other instanceof GameVideo) && Intrinsics.areEqual((Object) url, (Object) ((GameVideo) other).url);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String localUrl = url;
        // A null url hashes to 0, consistent with two null urls being equal.
        return localUrl != null ? localUrl.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GCGameDetailVideo(url=" + url + ")";
    }
}
