/*
 * Bundles a relation record with a buddy row; either field may be null, and both are public and
 * mutable.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;

public class ContactPair {

    public RelationConfig relation;

    public Buddy buddy;

    public ContactPair(RelationConfig relation, Buddy buddy) {
        this.relation = relation;
        this.buddy = buddy;
    }

    /**
     * Null when there is no buddy.
     */
    public String getBuddyAccid () {
        return buddy != null ? buddy.getFAccid() : null;
    }
}
