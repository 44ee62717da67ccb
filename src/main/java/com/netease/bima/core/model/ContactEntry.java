/*
 * A person entry that also exposes its relation settings.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.RelationConfig;

public interface ContactEntry extends BaseEntry {

    RelationConfig getRelation();
}
