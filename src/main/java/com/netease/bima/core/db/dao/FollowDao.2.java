package com.netease.bima.core.db.dao;

import com.netease.bima.core.db.entity.Follow;

import java.util.List;

public interface FollowDao {

    void insertFollowAll(List<Follow> follows);

    void insertFollow(Follow follow);

    /**
     * Unlike the other inserts, an existing conflicting row is kept and this returns -1.
     */
    long insertFollowReturningId(Follow follow);

    Follow getFollow(String accid, String fAccid);
}
