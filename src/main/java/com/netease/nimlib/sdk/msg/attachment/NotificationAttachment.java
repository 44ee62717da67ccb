/*
 * Parses team notification attachments into a subclass chosen by type. The static parse reads the
 * numeric id and maps it to a NotificationType, then picks the subclass for that type. It fills in
 * the type, the data and the team id, and then calls the instance parse hook so the subclass can
 * read its own fields from data. The raw data object is kept for toJson, and custom serialization
 * carries it as a string because the field is transient.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Attachment of a team notification message: {"id": type, "data": {...}}. The data holds the
 * team id under "tid" and, by type, the accounts concerned ("ids"), the changed team fields
 * ("tinfo") or the mute flag ("mute").
 */
public class NotificationAttachment implements MsgAttachment {

    private NotificationType type;
    private String teamId;
    /**
     * Transient, so default serialization skips it; writeObject and readObject carry it as its
     * JSON text instead.
     */
    protected transient JSONObject data;

    public NotificationAttachment() {
    }

    public NotificationType getType() {
        return type;
    }

    public String getTeamId() {
        return teamId;
    }

    protected void parse(JSONObject data) {
    }

    public static NotificationAttachment parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing id reads as -1 and an unknown number maps to undefined; both fall to the
            // plain base class below.
            NotificationType type = NotificationType.typeOfValue(object.optInt("id", -1));
            NotificationAttachment attachment;
            switch (type) {
                case UpdateTeam:
                    attachment = new UpdateTeamAttachment();
                    break;
                case MuteTeamMember:
                    attachment = new MuteMemberAttachment();
                    break;
                case InviteMember:
                case KickMember:
                case PassTeamApply:
                case TransferOwner:
                case AddTeamManager:
                case RemoveTeamManager:
                case AcceptInvite:
                    attachment = new MemberChangeAttachment();
                    break;
                default:
                    attachment = new NotificationAttachment();
                    break;
            }
            attachment.type = type;
            attachment.data = object.optJSONObject("data");
            // Data that is absent or not an object is replaced by an empty object, so the parse
            // hook never receives null.
            if (attachment.data == null) {
                attachment.data = new JSONObject();
            }
            // The null fallback gives a null team id when tid is absent.
            attachment.teamId = attachment.data.optString("tid", null);
            attachment.parse(attachment.data);
            return attachment;
        } catch (JSONException e) {
            // Text that does not parse as a JSON object yields null rather than an attachment.
            return null;
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(data != null ? data.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        try {
            data = json != null ? new JSONObject(json) : null;
        } catch (JSONException e) {
            // A malformed stored string fails deserialization instead of leaving data half-read.
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", type != null ? type.getValue() : -1);
            object.put("data", data != null ? data : new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
