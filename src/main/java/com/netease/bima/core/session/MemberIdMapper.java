/*
 * Maps a recommendation entity to its accid; MemberListMapper uses it to build
 * MemberListSource.memberIds from each result.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;

import com.netease.bima.core.proto.model.RecommendEntity;

class MemberIdMapper implements Function<RecommendEntity, String> {
    final MemberListMapper parent;

    MemberIdMapper(MemberListMapper mapper) {
        this.parent = mapper;
    }
    @Override
    public String apply(RecommendEntity member) {
        return member.getAccid();
    }
}
