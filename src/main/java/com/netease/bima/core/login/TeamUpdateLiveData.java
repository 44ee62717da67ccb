/*
 * Posts each list of updated teams reported by the IM SDK; the flag registers or unregisters the
 * inherited observer with TeamServiceObserver.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.AbstractIdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class TeamUpdateLiveData extends AbstractIdentityLiveData<List<Team>> {

    public TeamUpdateLiveData() {
    }

    public void observeTeamUpdate2(boolean observe) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(observer, observe);
    }
}
