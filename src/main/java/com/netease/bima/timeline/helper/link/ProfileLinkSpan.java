/*
 * A link span that, when tapped, opens the homepage for the user id given at construction and
 * passes a FriendSourceInfo built with 4.
 */
package com.netease.bima.timeline.helper.link;

import android.view.View;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;

public class ProfileLinkSpan extends LinkSpan {

    private String uid;

    public ProfileLinkSpan(String uid) {
        this.uid = uid;
    }

    @Override
    public void onClick(View widget) {
        BimaRouter.MainRouter.openHomepage(uid, new FriendSourceInfo(4));
    }
}
