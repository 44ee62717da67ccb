/*
 * Forwards a message to whatever the user picked in a contact picker. onForwardContactSelected
 * reads the pick result from the Intent and chooses a session: one picked member or a friend pair
 * becomes a P2P session, a team pair becomes Team, and a card pair becomes PA. Two or more members
 * first go through createTeam, whose success callback forwards into the new team. doForwardMessage
 * asks the caller's MessageBuilder for the message, so callers decide the content while this class
 * decides the session id and type. Every outcome is reported through toasts or dialogs on the
 * activity that was passed in.
 */
package im.yixin.media.imagepicker;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.util.FriendDeleteTips;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.util.AppLog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import im.yixin.media.R;
import im.yixin.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class ForwardMessageUtils {

    /**
     * 普通消息转发
     *
     * @param intent   contact picked
     */
    public static void onForwardContactSelected(final BMActivity activity, Intent intent, MessageBuilder builder) {
        // If the Intent carries no pick result, biz is null and the method returns without doing
        // anything or giving feedback.
        PickBiz biz = PickBizIntents.extractBizAlt(intent);
        if (biz != null) {
            // A result that matches none of the four types below is also ignored without any
            // feedback.
            if (biz instanceof PickBiz.PickMembersRequest) {
                List<String> members = ((PickBiz.PickMembersRequest) biz).getMembers();
                // A null or empty member list forwards nothing.
                if (members != null && members.size() != 0) {
                    // Exactly one member is sent straight to a P2P chat; for example, a list of 3
                    // members creates a new team and sends there instead.
                    if (members.size() == 1) {
                        doForwardMessage(activity, members.get(0), SessionTypeEnum.P2P, builder);
                    } else {
                        createTeam(activity, members, ((PickBiz.PickMembersRequest) biz).getExtras(), builder);
                    }
                }
            } else if (biz instanceof PickBiz.PickTeamPair) {
                // For pair results, getFirst() is used directly as the session id.
                doForwardMessage(activity, ((PickBiz.PickTeamPair) biz).getFirst(), SessionTypeEnum.Team, builder);
            } else if (biz instanceof PickBiz.PickFriendPair) {
                doForwardMessage(activity, ((PickBiz.PickFriendPair) biz).getFirst(), SessionTypeEnum.P2P, builder);
            } else if (biz instanceof PickBiz.ForwardCardPair) {
                doForwardMessage(activity, ((PickBiz.ForwardCardPair) biz).getFirst(), SessionTypeEnum.PA, builder);
            }
        }
    }

    /**
     * Team creation is asynchronous: this returns at once, and any forwarding happens later in
     * onSuccess on the captured activity.
     */
    public static void createTeam(final BMActivity activity, final List<String> members, Map<String, String> extras, final MessageBuilder messageBuilder) {
        TeamCreateHelper.createTeam(activity, activity.getDefaultViewModel(), members, extras, new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult result) {
                // Starting from an empty id means that a null result or a null team falls into the
                // failure branch below, not into a NullPointerException.
                String teamId = "";
                if (result != null && result.getTeam() != null) {
                    teamId = result.getTeam().getId();
                }

                if (!TextUtils.isEmpty(teamId)) {
                    // Members who could not be added are reported before the message is forwarded,
                    // using the fail map from the same result.
                    TeamCreateHelper.notifyFailedMembers(teamId, activity.getDefaultViewModel(), result.getFailMap());
                    doForwardMessage(activity, teamId, SessionTypeEnum.Team, messageBuilder);
                    AppLog.logTeam("team create success=" + result.getTeam().getId());
                } else {
                    AppLog.logTeam("team create success but content error");
                    transmitFail(activity);
                }
            }

            @Override
            public void onFailed(int code) {
                // Codes 851, 801 and 847 show a dialog with a specific explanation (801 and 847
                // share the same text); any other code gets only the generic forward-failed toast.
                if (code == 851) {
                    DialogHelper.showMessageDialog(activity, "", activity.getString(R.string.team_over_limit), R.string.i_know);
                } else if (code == 801) {
                    DialogHelper.showMessageDialog(activity, "", activity.getString(R.string.team_member_over_limit), R.string.i_know);
                } else if (code == 847) {
                    DialogHelper.showMessageDialog(activity, "", activity.getString(R.string.team_member_over_limit), R.string.i_know);
                } else {
                    transmitFail(activity);
                }
                AppLog.logTeam("team onFailed");
            }

            @Override
            public void onException(Throwable throwable) {
                transmitFail(activity);
                AppLog.logTeam("team onException");
            }
        });
    }

    /**
     * This is the generic failure feedback used by both team creation and sending.
     */
    public static void transmitFail(BMActivity activity) {
        ToastUtil.showLongToast(activity, activity.getString(R.string.forward_fail));
    }

    /**
     * The "forward ok" toast is shown as soon as the send is queued, before the result is known. A
     * later failure appears through FriendDeleteTips, or through the forward-failed toast on an
     * exception.
     */
    public static void doForwardMessage(final BMActivity activity, String sessionId, SessionTypeEnum type, MessageBuilder messageBuilder) {
        // The builder is called once per forward, with the session id and type already resolved;
        // the message it returns is captured for the failure callback.
        final IMMessage message = messageBuilder.buildMessage(sessionId, type);
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    // The failure code and the message are passed to FriendDeleteTips, which
                    // decides what to show for this code.
                    @Override
                    public void onFailed(int code) {
                        FriendDeleteTips.showDeleteTip(activity, code, message, activity.getDefaultViewModel());
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        transmitFail(activity);
                    }
                });

        ToastUtil.showLongToast(activity, activity.getString(R.string.forward_ok));
    }

    /**
     * Implemented by callers to create the message that is forwarded to the given session.
     */
    public interface MessageBuilder {
        IMMessage buildMessage(String sessionId, SessionTypeEnum type);
    }
}
