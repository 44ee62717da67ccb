package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.ModelMerger;
import com.netease.bima.core.proto.model.RecommendEntity;

import im.yixin.aacex.CollectionUtil;

import java.util.List;

/**
 * Joins a recommendation list with contact items. MemberListMapper writes memberIds and lastResult
 * on each emission, and getExtras and getBase read them.
 */
class MemberListSource extends ModelMerger {
    final BuddyRepository owner;
    final String accid;
    final int count;
    List<String> memberIds;
    Resource lastResult;

    MemberListSource(BuddyRepository owner, String accid, int count) {
        this.owner = owner;
        this.accid = accid;
        this.count = count;
    }

    @Override
    protected LiveData<List<RecommendEntity>> getModels() {
        return Transformations.map(owner.provider.getUserRepo().observeRecommends(accid, count), new MemberListMapper(this));
    }

    @Override
    protected LiveData<List<ContactItem>> getExtras() {
        // Returns null until a mapped emission has produced a non-empty member list.
        return memberIds != null && !memberIds.isEmpty() ? owner.provider.getTeamRepo().observeContacts(memberIds, true) : null;
    }

    @Override
    public Resource getBase() {
        return lastResult;
    }

    final List<RecommendEntity> excludeMembers(List<RecommendEntity> members, List<String> exclusions) {
        return CollectionUtil.excludeFilter(members, exclusions, new MemberIdFilter(this));
    }
}
