/*
 * Team chat variant of MessageFragment that refuses to send, with a toast, unless a team has been
 * set through setTeam and the current user belongs to it; it can also hide the send area.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.util.ToastUtil;

public class TeamMessageFragment extends MessageFragment {

    private Team team;

    @Override
    public boolean isAllowSendMessage(IMMessage message) {
        if (team == null || !team.isMyTeam()) {
            ToastUtil.showToast(getActivity(), R.string.team_send_message_not_allow);
            return false;
        }

        return true;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public void hideSendArea() {
        // Skips hiding while the fragment is not attached to an activity.
        if (isAdded()) {
            inputPanel.sendAreaLayout.setVisibility(View.GONE);
        }
    }
}
