/*
 * Posts each list of removed team members; true registers the inherited observer with
 * TeamServiceObserver and false unregisters it, so calls should be paired.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.AbstractIdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamMemberRemoveLiveData extends AbstractIdentityLiveData<List<TeamMember>> {

    public TeamMemberRemoveLiveData() {
    }

    public void observeMemberRemove2(boolean observe) {
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(observer, observe);
    }
}
