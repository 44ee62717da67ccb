/*
 * Base activity that forwards a message to a target picked by the user. showForwardSelector opens
 * a picker with request code 1, and onActivityResult branches on the pick type. A single member, a
 * team, a friend or a PA card gets the message sent directly; several members first get a new team
 * created, and the message is then forwarded into it. Subclasses build the message in
 * createForwardMessage. A successful send posts the message to the chat input presenter and shows
 * a toast, while failures show a toast, a tip dialog or a delete tip.
 */
package com.netease.nim.uikit.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.util.FriendDeleteTips;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.util.AppLog;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import im.yixin.util.ToastUtil;

import java.util.List;
import java.util.Map;

public abstract class ImActionActivity extends TitleActivity {
    public void showForwardSelector(){
        Intent intent = PickBizIntents.intentForward(this, R.string.forward_to);
        // Request code 1 must match the case 1 branch in onActivityResult, or the result is
        // ignored.
        startActivityForResult(intent, 1);
    }

    private void sendForwardMessage(String uuid, SessionTypeEnum type){
        final IMMessage message = createForwardMessage(uuid, type);
        // When the subclass returns null for this target, nothing is sent and no toast is shown.
        if (message != null) {
            MsgService msgService = NIMClient.getService(MsgService.class);
            msgService.sendMessage(message, false).setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The message is handed to the chat input presenter only after the server
                    // accepts it.
                    getDefaultViewModel().getChatInputPresenter().postMessage(message);
                    ToastUtil.showLongToast(ImActionActivity.this, getString(R.string.forward_ok));
                }

                @Override
                public void onFailed(int code) {
                    ToastUtil.showLongToast(ImActionActivity.this, getString(R.string.forward_fail));
                    // Besides the toast, the failure code and the message go to
                    // FriendDeleteTips.showDeleteTip together with the view model.
                    FriendDeleteTips.showDeleteTip(ImActionActivity.this, code, message, getDefaultViewModel());
                }

                @Override
                public void onException(Throwable throwable) {
                    ToastUtil.showLongToast(ImActionActivity.this, getString(R.string.network_is_not_available));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through with no action.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 1:{
                    PickBiz pickBiz = PickBizIntents.extractBizAlt(data);
                    if (pickBiz != null) {
                        if (pickBiz instanceof PickBiz.PickMembersRequest) {
                            List<String> selections = ((PickBiz.PickMembersRequest) pickBiz).getMembers();
                            // One selected account is treated as a P2P chat, two or more become a
                            // new team, and a null or empty list does nothing; for example,
                            // picking 3 accounts creates a 3-member team and forwards there.
                            if (selections != null && selections.size() != 0) {
                                if (selections.size() == 1) {
                                    sendForwardMessage(selections.get(0), SessionTypeEnum.P2P);
                                } else {
                                    createTeamAndForward(selections, ((PickBiz.PickMembersRequest) pickBiz).getExtras());
                                }

                            }
                        } else if (pickBiz instanceof PickBiz.PickTeamPair) {
                            String tid = ((PickBiz.PickTeamPair) pickBiz).getFirst();
                            sendForwardMessage(tid, SessionTypeEnum.Team);
                        } else if (pickBiz instanceof PickBiz.PickFriendPair) {
                            String accid = ((PickBiz.PickFriendPair) pickBiz).getFirst();
                            sendForwardMessage(accid, SessionTypeEnum.P2P);
                        }
                        else if (pickBiz instanceof PickBiz.ForwardCardPair){
                            // The first element of a forward-card pair is used as the PA session
                            // id.
                            String uuid = ((PickBiz.ForwardCardPair)pickBiz).getFirst();
                            sendForwardMessage(uuid, SessionTypeEnum.PA);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void createTeamAndForward(List<String> selections, Map<String, String> extras) {
        TeamCreateHelper.createTeam(this, getDefaultViewModel(), selections, extras, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                CreateTeamResult result = (CreateTeamResult) object;
                // The new team id becomes empty when the result or its team is missing, which
                // leads to the else branch and a failure toast.
                String newTid = result != null && result.getTeam() != null ? result.getTeam().getId() : "";
                if (!TextUtils.isEmpty(newTid)) {
                    // The result's fail map is handed to TeamCreateHelper before the message is
                    // forwarded into the new team.
                    TeamCreateHelper.handleFailMap(newTid, getDefaultViewModel(), result.getFailMap());
                    sendForwardMessage(newTid, SessionTypeEnum.Team);
                    AppLog.logTeam("team create success=" + result.getTeam().getId());
                } else {
                    AppLog.logTeam("team create success but content error");
                    showForwardFailure();
                }
            }

            @Override
            public void onFailed(int code) {
                // Codes 801 and 847 show the member-over-limit dialog, 851 shows the
                // team-over-limit dialog, and any other code gets the generic forward-failure
                // toast.
                if (code == 801 || code == 847) {
                    DialogHelper.showTipDialog(ImActionActivity.this, "", getString(R.string.team_member_over_limit), R.string.i_know);
                } else if (code == 851) {
                    DialogHelper.showTipDialog(ImActionActivity.this, "", getString(R.string.team_over_limit), R.string.i_know);
                } else {
                    showForwardFailure();
                }
                AppLog.logTeam("team onFailed");
            }

            @Override
            public void onException(Throwable exception) {
                // Exceptions always get the generic toast and log the same text as onFailed, so
                // the log cannot tell the two paths apart.
                showForwardFailure();
                AppLog.logTeam("team onFailed");
            }
        });
    }

    private void showForwardFailure(){
        ToastUtil.showLongToast(this, getString(R.string.forward_fail));
    }

    /**
     * Subclasses return the message to send to the given target id and session type; returning
     * null skips the send.
     */
    protected abstract IMMessage createForwardMessage(String uuid, SessionTypeEnum type);
}
