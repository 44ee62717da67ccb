/*
 * Holds a list of image strings as a value object; equals and hashCode delegate to the list, so
 * two holders match when their lists hold equal elements in the same order.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GameImages {
    private List<String> images;

    public final List<String> getImages() {
        return images;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Comparison goes through List.equals, so element order matters and both-null lists
            // count as equal.
            return (other instanceof GameImages) && Intrinsics.areEqual(images, ((GameImages) other).images);
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<String> list = images;
        // A null list hashes to 0, agreeing with equals treating two null lists as equal.
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "GCGameDetailGameImages(images=" + images + ")";
    }
}
