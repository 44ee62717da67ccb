/*
 * Holds a profile's apply status: an accepted flag and a remark set directly, plus a state that
 * starts as NOP and is derived from an item list by updateState.
 */
package com.netease.bima.core.proto.model.profile;

import com.netease.bima.core.model.ItemList;

public class ApplyInfo {

    public static enum ApplyState {NOP, APPLY, ACCEPT}

    private boolean accepted;

    private CharSequence remark;

    private ApplyState state = ApplyState.NOP;

    public boolean getAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public CharSequence getRemark() {
        return remark;
    }

    public void setRemark(CharSequence remark) {
        this.remark = remark;
    }

    /**
     * A null or empty list resets state to NOP. Otherwise only the last item decides: with size 3,
     * index 2 goes to containsSelf, giving APPLY when true and ACCEPT when false.
     */
    public void updateState(ItemList itemList) {
        if (itemList != null && itemList.size() > 0) {
            state = itemList.containsSelf(itemList.size() - 1) ? ApplyState.APPLY : ApplyState.ACCEPT;
        } else {
            state = ApplyState.NOP;
        }
    }

    public ApplyState getState() {
        return state;
    }
}
