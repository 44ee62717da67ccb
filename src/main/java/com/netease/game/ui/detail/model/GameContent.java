/*
 * Holds one text content string as a value object whose equals, hashCode and toString all depend
 * on that single field, with null allowed.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

public final class GameContent {
    private String content;

    public final String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Intrinsics.areEqual is null-safe, so two instances whose content is null compare
            // equal.
            return (other instanceof GameContent) && Intrinsics.areEqual((Object) content, (Object) ((GameContent) other).content);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = content;
        // A null content hashes to 0, which keeps the hash consistent with the null-safe equals.
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "GCGameDetailGameContent(content=" + content + ")";
    }
}
