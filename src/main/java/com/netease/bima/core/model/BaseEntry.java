/*
 * Contract for a searchable person entry exposing profile, id, name, avatar, gender and signature.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.UserInfo;

public interface BaseEntry extends Matchable {

    UserInfo getProfile();

    String getId();

    String getName();

    String getAvatar();

    int getGender();

    String getSignature();
}
