/*
 * Carries a menu action as an integer type fixed at construction. PlusActionMenu fills it from the
 * clicked row's tag, 0 to 3. It also holds an optional FriendSourceInfo target that stays null
 * until setTarget is called.
 */
package com.netease.bima.appkit.ui.popup;

import com.netease.bima.appkit.model.FriendSourceInfo;

public class PlusAction {

    private int type;
    private FriendSourceInfo target;

    public PlusAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public FriendSourceInfo getTarget() {
        return target;
    }

    public void setTarget(FriendSourceInfo target) {
        this.target = target;
    }
}
