/*
 * Gives every SDK event a fixed observer key of the form "Service/method" and passes the payload
 * to ObserverRegistry.notify, so each static method is a one-line forwarder. The key strings must
 * match what observers register under; a mismatched key means no one is notified. Payloads pass
 * through as given, except a single recent contact, which is wrapped in a list first.
 */
package com.netease.nimlib.service;

import com.netease.nimlib.observer.ObserverRegistry;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the SDK's events to the observers registered for them through the observer services.
 */
public class NotificationCenter {

    /**
     * Auth events, meaning online status, other logged-in clients and sync progress, share the
     * AuthServiceObserver prefix.
     */
    public static void notifyOnlineStatus(StatusCode status) {
        ObserverRegistry.notify("AuthServiceObserver/observeOnlineStatus", status);
    }

    public static void notifyOtherClients(List<OnlineClient> clients) {
        ObserverRegistry.notify("AuthServiceObserver/observeOtherClients", clients);
    }

    public static void notifyLoginSyncStatus(LoginSyncStatus status) {
        ObserverRegistry.notify("AuthServiceObserver/observeLoginSyncDataStatus", status);
    }

    public static void notifyReceiveMessages(List<IMMessage> messages) {
        ObserverRegistry.notify("MsgServiceObserve/observeReceiveMessage", messages);
    }

    public static void notifyMessageStatus(IMMessage message) {
        ObserverRegistry.notify("MsgServiceObserve/observeMsgStatus", message);
    }

    public static void notifyAttachmentProgress(AttachmentProgress progress) {
        ObserverRegistry.notify("MsgServiceObserve/observeAttachmentProgress", progress);
    }

    /**
     * Wraps the single contact in a one-element list, so observers of this key always receive a
     * List, even for one update.
     */
    public static void notifyRecentContact(RecentContact recent) {
        List<RecentContact> list = new ArrayList<>(1);
        list.add(recent);
        ObserverRegistry.notify("MsgServiceObserve/observeRecentContact", list);
    }

    /**
     * Deleted and cleared contacts go out as single objects, unlike updates.
     */
    public static void notifyRecentContactDeleted(RecentContact recent) {
        ObserverRegistry.notify("MsgServiceObserve/observeRecentContactDeleted", recent);
    }

    public static void notifyClearHistory(RecentContact recent) {
        ObserverRegistry.notify("MsgServiceObserve/observeClearHistory", recent);
    }

    /**
     * Custom notifications and team receipts use the same MsgServiceObserve prefix as messages.
     */
    public static void notifyCustomNotification(CustomNotification notification) {
        ObserverRegistry.notify("MsgServiceObserve/observeCustomNotification", notification);
    }

    public static void notifyTeamMessageReceipts(List<TeamMessageReceipt> receipts) {
        ObserverRegistry.notify("MsgServiceObserve/observeTeamMessageReceipt", receipts);
    }

    /**
     * System message events use their own SystemMessageObserver prefix.
     */
    public static void notifySystemMessage(SystemMessage message) {
        ObserverRegistry.notify("SystemMessageObserver/observeReceiveSystemMsg", message);
    }

    /**
     * The count is boxed to Integer for the registry.
     */
    public static void notifySystemMessageUnreadCount(int count) {
        ObserverRegistry.notify("SystemMessageObserver/observeUnreadCountChange", count);
    }

    /**
     * Team events use the same keys that the TeamServiceObserver methods are named after.
     */
    public static void notifyTeamUpdate(List<Team> teams) {
        ObserverRegistry.notify("TeamServiceObserver/observeTeamUpdate", teams);
    }

    public static void notifyTeamRemove(Team team) {
        ObserverRegistry.notify("TeamServiceObserver/observeTeamRemove", team);
    }

    public static void notifyMemberUpdate(List<TeamMember> members) {
        ObserverRegistry.notify("TeamServiceObserver/observeMemberUpdate", members);
    }

    public static void notifyMemberRemove(List<TeamMember> members) {
        ObserverRegistry.notify("TeamServiceObserver/observeMemberRemove", members);
    }

    /**
     * Call events map to differently named observer keys: an invite is reported under
     * observeCalStart, and a cancel under observePeerHangup.
     */
    public static void notifyRtcInvite(RtcProResult result) {
        ObserverRegistry.notify("RtcServiceObserver/observeCalStart", result);
    }

    public static void notifyRtcAccept(RtcProResult result) {
        ObserverRegistry.notify("RtcServiceObserver/observePeerAccept", result);
    }

    public static void notifyRtcCancel(RtcProResult result) {
        ObserverRegistry.notify("RtcServiceObserver/observePeerHangup", result);
    }

    /**
     * A rejected call ends it for the caller as a hang-up by the peer does.
     */
    public static void notifyRtcReject(RtcProResult result) {
        ObserverRegistry.notify("RtcServiceObserver/observePeerHangup", result);
    }

    /**
     * Call control results go to their own observeControl key.
     */
    public static void notifyRtcControl(RtcProResult result) {
        ObserverRegistry.notify("RtcServiceObserver/observeControl", result);
    }

    /**
     * The open flag is boxed and passed through unchanged.
     */
    public static void notifyMultiportPushConfig(boolean open) {
        ObserverRegistry.notify("SettingsServiceObserver/observeMultiportPushConfigNotify", open);
    }
}
