/*
 * A process-wide store of the comment ids the user has liked, plus a map of like counts by id,
 * reached through the single instance built at class load. setLikedIds replaces the whole id set
 * and marks the store initialized; release empties the ids and clears the flag, while the counts
 * map is left untouched. The id set is wrapped as synchronized, so single add, remove and contains
 * calls are atomic across threads.
 */
package com.netease.nnfeedsui.module.comment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.LogUtil2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CommentLikeHelper {
    private final String TAG = "NNCommentLikeHelper";
    /**
     * Set by setLikedIds and cleared by release.
     */
    private boolean initialized;
    private Set<String> likedIds;
    private HashMap<String, Integer> likeCounts;
    private static final CommentLikeHelper instance;
    public static final CommentLikeHelper.Companion COMPANION;

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final Set<String> getLikedIds() {
        return this.likedIds;
    }

    /**
     * An empty set leaves the store empty but still initialized.
     */
    public final void setLikedIds(Set<String> value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.likedIds.clear();
        if (this.likedIds != null && value.size() > 0) {
            this.likedIds.addAll((Collection)value);
        }

        this.initialized = true;
    }

    public final HashMap<String, Integer> getLikeCounts() {
        return this.likeCounts;
    }

    public final void release() {
        LogUtil2.debug(this.TAG, "release");
        this.likedIds.clear();
        this.initialized = false;
    }

    public CommentLikeHelper() {
        Set ids = (Set)(new HashSet<>());
        Set synchronizedIds = Collections.synchronizedSet(ids);
        Intrinsics.checkExpressionValueIsNotNull(synchronizedIds, "Collections.synchronizedSet(HashSet())");
        this.likedIds = synchronizedIds;
        this.likeCounts = new HashMap<>();
    }

    static {
        // The companion is assigned before the instance is built, and both are set once, at class
        // initialization.
        Companion companion = new Companion((DefaultConstructorMarker)null);
        COMPANION = companion;
        CommentLikeHelper helper = new CommentLikeHelper();
        instance = helper;
    }

    public static final class Companion {
        public final CommentLikeHelper getInstance() {
            return CommentLikeHelper.instance;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static CommentLikeHelper getInstance() {
        return COMPANION.getInstance();
    }
}
