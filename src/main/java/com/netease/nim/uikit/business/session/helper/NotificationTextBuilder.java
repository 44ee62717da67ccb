/*
 * Builds the display text for team notification messages. getMessageText and getNotificationText
 * hand the session id, the sender account and the attachment to buildNotificationText, which
 * dispatches on the attachment type to one builder per event. The builders look names up in the
 * caller's account-to-nickname map. The invite, QR-join and rename texts also attach
 * AccountLinkSpan links that open a member's homepage. collectAccounts lists the session id and
 * the target accounts a notification names.
 */
package com.netease.nim.uikit.business.session.helper;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息提醒文本生成
 */
public class NotificationTextBuilder {


    /**
     * Returns the session id first, then the target accounts of member-change and mute
     * notifications, in attachment order and with duplicates kept. Leave, dismiss, update and
     * other types yield only the session id, and the sender is never added.
     */
    public static List<String> collectAccounts(String sessionId,
                                               NotificationAttachment attachment) {
        List<String> accounts = new ArrayList<>();
        accounts.add(sessionId);
        switch (attachment.getType()){
            case InviteMember:
                MemberChangeAttachment invite = (MemberChangeAttachment) attachment;
                accounts.addAll(invite.getTargets());
                break;
            case KickMember:
                MemberChangeAttachment kick = (MemberChangeAttachment) attachment;
                accounts.addAll(kick.getTargets());
                break;

            case PassTeamApply:
                MemberChangeAttachment passAttachment = (MemberChangeAttachment) attachment;
                accounts.addAll(passAttachment.getTargets());
                break;
            case TransferOwner:
                MemberChangeAttachment tranAttachment = (MemberChangeAttachment) attachment;
                accounts.addAll(tranAttachment.getTargets());
                break;
            case AddTeamManager:
                MemberChangeAttachment addAdminAttachment = (MemberChangeAttachment) attachment;
                accounts.addAll(addAdminAttachment.getTargets());
                break;
            case RemoveTeamManager:
                MemberChangeAttachment removeAdminAttachment = (MemberChangeAttachment) attachment;
                accounts.addAll(removeAdminAttachment.getTargets());
                break;
            case AcceptInvite:
                MemberChangeAttachment acceptInviteAttachment = (MemberChangeAttachment) attachment;
                accounts.addAll(acceptInviteAttachment.getTargets());
                break;
            case MuteTeamMember:
                MuteMemberAttachment muteMemberAttachment = (MuteMemberAttachment) attachment;
                accounts.addAll(muteMemberAttachment.getTargets());
                break;
            default:
                break;
        }
        return accounts;
    }

    public static CharSequence getMessageText(IMMessage message,Map<String, String> nicknameMap) {
        String id = message.getSessionId();
        String from = message.getFromAccount();
        // The cast requires the message to carry a NotificationAttachment.
        NotificationAttachment attachment = (NotificationAttachment) message.getAttachment();
        return getNotificationText(id,from,attachment,nicknameMap);
    }



    public static CharSequence getNotificationText(String id, String from, NotificationAttachment attachment, Map<String, String> nicknameMap) {
        return buildNotificationText(id, from, attachment,nicknameMap);
    }

    private static CharSequence buildNotificationText(String id, String from, NotificationAttachment attachment, Map<String, String> nicknameMap) {
        CharSequence text = "";

        switch (attachment.getType()) {
            case InviteMember:
                text = buildInviteText(id, (MemberChangeAttachment) attachment,from,nicknameMap);
                break;
            case KickMember:
                text = buildKickText((MemberChangeAttachment) attachment, from, nicknameMap);
                break;
            case PassTeamApply:
                text = buildPassApplyText(from, id,(MemberChangeAttachment) attachment,nicknameMap);
                break;
            case TransferOwner:
                text = buildTransferText(from, (MemberChangeAttachment) attachment, nicknameMap);
                break;
            case AddTeamManager:
                text = buildAddManagerText((MemberChangeAttachment) attachment, nicknameMap);
                break;
            case RemoveTeamManager:
                text = buildRemoveManagerText((MemberChangeAttachment) attachment,  nicknameMap);
                break;
            case AcceptInvite:
                text = buildAcceptInviteText(from, (MemberChangeAttachment) attachment, nicknameMap);
                break;
            case MuteTeamMember:
                text = buildMuteText((MuteMemberAttachment) attachment, nicknameMap);
                break;
            case LeaveTeam:
                text = buildLeaveText(from,  nicknameMap);
                break;
            case DismissTeam:
                text = buildDismissText(from, nicknameMap);
                break;
            case UpdateTeam:
                text = buildUpdateTeamText(id,from, (UpdateTeamAttachment) attachment,nicknameMap);
                break;
            default:
                // Unhandled types fall back to the sender's name followed by ": unknown message".
                text = getDisplayName(from, nicknameMap) + ": unknown message";
                break;
        }
        return text;

    }
    /**
     * Returns an empty name for the current user, when no map is given, or when the map has no
     * non-empty nickname for the account; account must not be null because equals is called on it.
     */
    private static String getDisplayName(String account, Map<String, String> nicknameMap) {
        if (account.equals(CurrentAccount.getAccount())){
            return "";
        }else {
            if (nicknameMap == null) {
                return "";
            }else {
                String displayName = nicknameMap.get(account);
                return TextUtils.isEmpty(displayName)?"":displayName;
            }
        }
    }


    private static CharSequence buildMemberNames(String sessionId, List<String> accounts, String except,Map<String, String> nicknameMap) {
        int[] starts = new int[accounts.size()];
        int[] ends = new int[accounts.size()];
        String[] accountArray = new String[accounts.size()];

        StringBuilder sb = new StringBuilder();
        int start = 0;
        int i = 0;
        // Moves the current user to the front of the list. This edits the caller's list in place,
        // which here is the attachment's own target list.
        if (accounts.contains(CurrentAccount.getAccount())){
            accounts.remove(CurrentAccount.getAccount());
            accounts.add(0,CurrentAccount.getAccount());
        }
        // Example: for [A, me, B] with except null, the order becomes [me, A, B]. The current user
        // gets no link, A is recorded in slot 0 and B in slot 1, and each range covers just the
        // name.
        for (String account : accounts) {
            if (TextUtils.equals(except, account)) {
                continue;
            }
            String name = getDisplayName(account,nicknameMap);
            sb.append(name);
            // For the current user the next start moves past the name and separator without
            // recording a range or advancing i.
            if (isSelf(account)) {
                sb.append("");
                start = sb.length();
            } else {
                // Only other users get a link range, and i counts them. Slots from i onward keep
                // range 0..0 and a null account, which AccountLinkSpan ignores on tap because it
                // checks for an empty account.
                starts[i] = start;
                ends[i] = sb.length();
                sb.append("");
                start = sb.length();
                accountArray[i] = account;
                i++;
            }

        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - "".length());
        }
        return applyLinkSpans(sessionId, sb, starts, ends, accountArray);
    }

    private static CharSequence joinMemberNames(List<String> members, String except,Map<String, String> nicknameMap) {
        StringBuilder sb = new StringBuilder();
        for (String member : members) {
            // except is skipped only when it is non-empty; null keeps every member. The result is
            // plain text with no spans.
            if (TextUtils.isEmpty(except) || !except.equals(member)) {
                String name = getDisplayName(member, nicknameMap);
                sb.append(name).append("");
            }
        }
        sb.setLength(sb.length() - "".length());
        return sb.toString();
    }

    private static CharSequence buildInviteText(String sessionId, MemberChangeAttachment a, String from,Map<String, String> nicknameMap) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String fromName = getDisplayName(from, nicknameMap);
        sb.append(fromName);
        // The inviter's name is linked unless it is the current user; SPAN_INCLUSIVE_EXCLUSIVE
        // makes the link grow over text inserted at its start.
        if (!isSelf(from)){
            sb.setSpan(new AccountLinkSpan(from,sessionId),0, fromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        sb.append("");
        // The inviter is left out of the target list, and SpannableStringBuilder.append keeps the
        // links made by buildMemberNames.
        CharSequence targetNames = buildMemberNames(sessionId, a.getTargets(), from,nicknameMap);
        sb.append(targetNames);
        sb.append("");

        return sb;
    }

    private static CharSequence buildKickText(MemberChangeAttachment a, String from,Map<String, String> nicknameMap) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // When the current user did the kick, the targets are listed; otherwise the kicker's name
        // is shown in place of the targets.
        if (isSelf(from)) {
            sb.append("");
            sb.append(joinMemberNames(a.getTargets(), from, nicknameMap));
        } else {
            sb.append("");
            sb.append(getDisplayName(from, nicknameMap));
        }
        sb.append("");
        return sb.toString();
    }

    private static CharSequence buildLeaveText(String account,Map<String, String> nicknameMap) {
        return getDisplayName(account, nicknameMap) + "";
    }

    private static CharSequence buildDismissText(String account,Map<String, String> nicknameMap) {
        return getDisplayName(account, nicknameMap) + "";
    }

    private static CharSequence buildUpdateTeamText(String sessionId,String account, UpdateTeamAttachment a,Map<String, String> nicknameMap) {
        CharSequence sb = "";
        StringBuilder sb1= new StringBuilder();
        // Only the first entry the map yields is used, since every branch breaks; an empty map
        // returns the initial value.
        for (Map.Entry<TeamFieldEnum, Object> field : a.getUpdatedFields().entrySet()) {
            if (field.getKey() == TeamFieldEnum.Name) {
                boolean self = isSelf(account);
                String name = getDisplayName(account, nicknameMap);
                sb1.append(name);
                sb1.append("将群名称修改为\"" + field.getValue() + "\"");

                // A rename by another user goes through applyLinkSpans with empty arrays, which
                // gives a SpannableString without links; a rename by the current user stays a
                // plain String.
                sb = self ? sb1.toString() : applyLinkSpans(sessionId, sb1, new int[]{}, new int[]{}, new String[]{});
                break;
            }else if (field.getKey() == TeamFieldEnum.Introduce){
                sb = sb1.append("群介绍被更新为" + field.getValue()).toString();
                break;
            }else if (field.getKey() == TeamFieldEnum.ICON){
                sb = sb1.append("群头像已更新").toString();
                break;
            } else {
                // Any other field is shown as its enum key followed by its new value.
                sb = sb1.append("" + field.getKey() + "" + field.getValue()).toString();
                break;
            }
        }
        return sb;
    }

    private static boolean isSelf(String account) {
        return account.equals(CurrentAccount.getAccount());
    }

    private static CharSequence buildPassApplyText(String from, String id,MemberChangeAttachment a,Map<String, String> nicknameMap) {
        String to = null;
        if (a.getTargets() != null) {
            // Only the first target is taken as the member who joined.
            to = a.getTargets().get(0);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String name = getDisplayName(to, nicknameMap);
        sb.append(name);
        if (!isSelf(to)){
            sb.setSpan(new AccountLinkSpan(to,id),0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        sb.append("");
        String toName = getDisplayName(from, nicknameMap);
        name = toName;
        // The sender's link starts where its name is appended, after the joiner's name and the
        // text between the two names.
        int nameStart = sb.length();
        sb.append(name);
        if (!isSelf(from)){
            sb.setSpan(new AccountLinkSpan(from,id),nameStart, nameStart+name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        sb.append("的二维码，加入了群聊");
        return sb;
    }

    private static String buildTransferText(String from, MemberChangeAttachment a,Map<String, String> nicknameMap) {
        StringBuilder sb = new StringBuilder();
        sb.append(getDisplayName(from, nicknameMap));
        sb.append("");
        sb.append(joinMemberNames(a.getTargets(), null, nicknameMap));

        return sb.toString();
    }

    private static String buildAddManagerText(MemberChangeAttachment a,Map<String, String> nicknameMap) {
        StringBuilder sb = new StringBuilder();
        sb.append(joinMemberNames(a.getTargets(), null, nicknameMap));
        sb.append(" 被任命为管理员");
        return sb.toString();
    }

    private static String buildRemoveManagerText(MemberChangeAttachment a,Map<String, String> nicknameMap) {
        StringBuilder sb = new StringBuilder();
        sb.append(joinMemberNames(a.getTargets(), null, nicknameMap));
        sb.append("");
        return sb.toString();
    }

    private static String buildAcceptInviteText(String account, MemberChangeAttachment a, Map<String, String> nicknameMap) {
        StringBuilder sb = new StringBuilder();
        sb.append(getDisplayName(account, nicknameMap));
        sb.append("");
        sb.append(joinMemberNames(a.getTargets(), null, nicknameMap)).append("");
        return sb.toString();
    }

    private static String buildMuteText(MuteMemberAttachment a,Map<String, String> nicknameMap) {
        StringBuilder sb = new StringBuilder();
        sb.append(joinMemberNames(a.getTargets(), null, nicknameMap)).append("");
        // isMute chooses between the mute and unmute wording.
        sb.append(a.isMute() ? "" : "");
        return sb.toString();
    }

    private static CharSequence applyLinkSpans(String sessionId, CharSequence text, int[] starts, int[] ends, String[] accounts) {
        CharSequence result = text;
        // Links are applied only when the three arrays have the same length; otherwise the text is
        // returned unchanged, without spans.
        if (starts.length == ends.length && starts.length == accounts.length) {
            SpannableString spannable = new SpannableString(text);
            for (int i = 0; i < accounts.length; i++) {
                spannable.setSpan(new AccountLinkSpan(accounts[i],sessionId), starts[i], ends[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            result = spannable;
        }
        return result;
    }

    public static class AccountLinkSpan extends ClickableSpan{
        private String account;
        private String sessionId;

        public AccountLinkSpan (String account, String sessionId){
            this.account = account;
            this.sessionId = sessionId;
        }

        @Override
        public void onClick(@NonNull View view) {
            if(!TextUtils.isEmpty(account)){
                // Taps on a span with an empty account do nothing; the session id travels with the
                // account inside FriendSourceInfo.
                BimaRouter.mainRouter.openHomepage(account, new FriendSourceInfo(2,sessionId));
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colour that ClickableSpan sets but removes the underline it adds.
            ds.setUnderlineText(false);
        }
    }
}
