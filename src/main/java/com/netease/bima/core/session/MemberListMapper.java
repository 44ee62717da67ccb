/*
 * Turns each member-request result into the member list that MemberListSource exposes. It drops
 * entities according to the session repository's member names, then records the member ids and the
 * raw result on the source.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.model.RecommendEntity;

import im.yixin.aacex.CollectionUtil;

import java.util.List;

class MemberListMapper implements Function<Resource<List<RecommendEntity>>, List<RecommendEntity>> {
    final MemberListSource source;

    MemberListMapper(MemberListSource source) {
        this.source = source;
    }
    @Override
    public List<RecommendEntity> apply(Resource<List<RecommendEntity>> result) {
        // A result that is not a success gives null members, so the exclusion step is skipped.
        List<RecommendEntity> members = result.isSuccess() ? result.getData() : null;
        // filter exclusions
        if (members != null) {
            List<String> exclusions = source.owner.provider.getSessionRepository().getMemberNames();
            if (exclusions != null && !exclusions.isEmpty()) {
                members = source.excludeMembers(members, exclusions);
            }
        }
        // Runs on every emission, failures included, so getItems and getResource reflect the
        // latest result.
        source.memberIds = CollectionUtil.transform(members, new MemberIdMapper(this));
        source.lastResult = result;
        return members;
    }
}
