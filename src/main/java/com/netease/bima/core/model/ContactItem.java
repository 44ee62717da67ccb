/*
 * Searchable contact entry exposing visibility, its relation config, buddy record and a key
 * string.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.RelationConfig;

public interface ContactItem extends BaseEntry, Matchable {

    boolean isVisible();

    RelationConfig getRelation();

    Buddy getBuddy();

    String getKey();
}
