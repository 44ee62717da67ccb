/*
 * Supplies ContactMerger.RecommendMerger with a session's member list and the contacts that match
 * those members. getItems returns null until getRecommends has emitted at least one mapped,
 * non-empty member list, because MemberListMapper fills memberIds and lastResult on each emission.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.ContactMerger;
import com.netease.bima.core.proto.model.RecommendEntity;

import im.yixin.aacex.CollectionUtil;

import java.util.List;

/**
 * Joins a recommendation list with contact items. MemberListMapper writes memberIds and lastResult
 * on each emission, and getItems and getResource read them.
 */
class MemberListSource extends ContactMerger.RecommendMerger {
    final BuddyRepository owner;
    final String accid;
    final int count;
    /**
     * Holds the accids of the latest mapped members; when it is null or empty, getItems returns
     * null.
     */
    List<String> memberIds;
    Resource lastResult;

    MemberListSource(BuddyRepository owner, String accid, int count) {
        this.owner = owner;
        this.accid = accid;
        this.count = count;
    }

    @Override
    protected LiveData<List<RecommendEntity>> getRecommends() {
        // Requests count members for accid, and each emission passes through MemberListMapper,
        // which updates this source's state.
        return Transformations.map(owner.provider.getSessionRepository().requestMembers(accid, count), new MemberListMapper(this));
    }

    @Override
    protected LiveData<List<ContactItem>> getItems() {
        return memberIds != null && !memberIds.isEmpty() ? owner.provider.getBuddyRepository().observeContacts(memberIds, true) : null;
    }

    @Override
    public Resource getResource() {
        // Null until the first result has been mapped.
        return lastResult;
    }

    final List<RecommendEntity> excludeMembers(List<RecommendEntity> members, List<String> exclusions) {
        return CollectionUtil.excludeFilter(members, exclusions, new MemberIdFilter(this));
    }
}
