package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;

/**
 * Mutable pair; either side can be null.
 */
public class ContactPair {

    public RelationConfig contact;

    public Buddy detail;

    public ContactPair(RelationConfig contact, Buddy detail) {
        this.contact = contact;
        this.detail = detail;
    }

    /**
     * Null when there is no detail.
     */
    public String getDetailName () {
        return detail != null ? detail.getFAccid() : null;
    }
}
