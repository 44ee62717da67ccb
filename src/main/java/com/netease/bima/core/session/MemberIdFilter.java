/*
 * Maps a recommendation entity to its accid; MemberListSource.excludeMembers passes it to
 * CollectionUtil.excludeFilter as the key function.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;

import com.netease.bima.core.proto.model.RecommendEntity;

class MemberIdFilter implements Function<RecommendEntity, String> {
    final MemberListSource source;

    MemberIdFilter(MemberListSource source) {
        this.source = source;
    }
    @Override
    public String apply(RecommendEntity member) {
        return member.getAccid();
    }
}
