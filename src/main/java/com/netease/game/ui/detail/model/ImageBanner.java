/*
 * Holds a single banner url; equals, hashCode and toString all depend on that url, and null is
 * treated as an ordinary value.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

public final class ImageBanner {
    private String url;

    public final String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // The null-safe comparison means two banners with no url are equal.
            return (other instanceof ImageBanner) && Intrinsics.areEqual((Object) url, (Object) ((ImageBanner) other).url);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = url;
        // A null url gives hash 0, in line with how equals treats two null urls.
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "GCGameDetailImageBanner(url=" + url + ")";
    }
}
