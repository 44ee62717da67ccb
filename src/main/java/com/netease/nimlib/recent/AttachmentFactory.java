/*
 * Turns a message's numeric type and attachment JSON into the matching attachment object through
 * one shared instance. The number is first mapped by MsgTypeEnum.typeOfValue, and the switch then
 * picks the attachment class for that type.
 */
package com.netease.nimlib.recent;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.CardAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.attachment.ShareAttachment;
import com.netease.nimlib.sdk.msg.attachment.StickerAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * Makes the attachment of a message type from its JSON; types without an attachment give null.
 */
public class AttachmentFactory {

    /**
     * There is one shared stateless instance, so parse can be called from any thread.
     */
    private static final AttachmentFactory instance = new AttachmentFactory();

    public static AttachmentFactory getInstance() {
        return instance;
    }

    public MsgAttachment parse(int msgType, String json) {
        switch (MsgTypeEnum.typeOfValue(msgType)) {
            case image:
                return new ImageAttachment(json);
            case audio:
                return new AudioAttachment(json);
            case video:
                return new VideoAttachment(json);
            case file:
                return new FileAttachment(json);
            case location:
                return new LocationAttachment(json);
            case notification:
                // This is the only case built through a static parse method rather than a
                // constructor.
                return NotificationAttachment.parse(json);
            case card:
                return new CardAttachment(json);
            case rtc:
                return new RtcAttachment(json);
            case sticker:
                return new StickerAttachment(json);
            case share:
                return new ShareAttachment(json);
            // Any type outside these ten cases gives null, so callers must accept a message that
            // has a type but no attachment object.
            default:
                return null;
        }
    }
}
