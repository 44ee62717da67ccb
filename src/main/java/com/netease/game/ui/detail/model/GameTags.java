/*
 * Holds a list of tag strings as a value object; equals and hashCode use the whole list, so the
 * tag order affects both.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class GameTags {
    private List<String> tags;

    public final List<String> getTags() {
        return tags;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Compared with List.equals via the null-safe helper, so two null tag lists count as
            // equal.
            return (other instanceof GameTags) && Intrinsics.areEqual(tags, ((GameTags) other).tags);
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<String> list = tags;
        // A null list hashes to 0, matching the case where equals treats both null lists as equal.
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "GCGameDetailGameTags(tags=" + tags + ")";
    }
}
