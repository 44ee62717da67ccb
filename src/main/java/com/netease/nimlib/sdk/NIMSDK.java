/*
 * Static shortcuts, each passing one service interface to NIMClient.getService and returning what
 * it gives back. Callers then need no class literal, and each call asks the registry again rather
 * than caching a service.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.pa.PaService;
import com.netease.nimlib.sdk.team.TeamService;

/**
 * Shortcuts to the services used most.
 */
public class NIMSDK {

    public static AuthService getAuthService() {
        return NIMClient.getService(AuthService.class);
    }

    public static MsgService getMsgService() {
        return NIMClient.getService(MsgService.class);
    }

    public static MsgServiceObserve getMsgServiceObserve() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    public static TeamService getTeamService() {
        return NIMClient.getService(TeamService.class);
    }

    public static PaService getPaService() {
        return NIMClient.getService(PaService.class);
    }
}
