/*
 * Posts each removed team reported by the IM SDK; the flag registers or unregisters the inherited
 * observer with TeamServiceObserver.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.AbstractIdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

public class TeamRemoveLiveData extends AbstractIdentityLiveData<Team> {

    public TeamRemoveLiveData() {
    }

    public void observeTeamRemove2(boolean observe) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(observer, observe);
    }
}
