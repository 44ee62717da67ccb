/*
 * Static helpers that compare ids against AppKeys.getAssistantName() and turn a TeamInfo into a
 * UserInfo.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;

import com.netease.bima.build.AppKeys;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.db.entity.UserInfo;

public class PaInfoViewModel extends BMViewModel {

    public PaInfoViewModel(Application application) {
        super(application);
    }

    public static String getCurrentUid() {
        return AppKeys.getAssistantName();
    }

    public static boolean isCurrent(String uid) {
        // equals is called on the current id, so a null uid gives false.
        return getCurrentUid().equals(uid);
    }

    public static UserInfo convert(TeamInfo teamInfo) {
        UserInfo userInfo = new UserInfo();
        // The team's accid fills both accid and nimAccid, its name becomes the nick, and icon and
        // intro are copied across.
        userInfo.setAccid(teamInfo.getAccid());
        userInfo.setNimAccid(teamInfo.getAccid());
        userInfo.setNick(teamInfo.getName());
        userInfo.setIcon(teamInfo.getIcon());
        userInfo.setIntro(teamInfo.getIntro());
        return userInfo;
    }
}
