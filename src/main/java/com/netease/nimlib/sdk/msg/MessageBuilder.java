package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.util.MediaUtils;
import com.netease.nimlib.util.MimeUtils;
import com.netease.nimlib.util.TimeHelper;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.CardAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.attachment.ShareAttachment;
import com.netease.nimlib.sdk.msg.attachment.StickerAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 消息创建类
 */
public class MessageBuilder {
    /**
     * 创建文本消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param text        要发送的文本内容
     * @return IMMessage
     */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.text.getValue());
        msg.setContent(text);
        return msg;
    }

    /**
     * 创建tip消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @return IMMessage
     */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.tip.getValue());
        return msg;
    }

    /**
     * 创建自定义消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param attachment  自定义消息附件
     * @return IMMessage
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        // No content and no CustomMessageConfig are set; both stay null.
        return createCustomMessage(sessionId, sessionType, null, attachment, null);
    }

    /**
     * 创建自定义消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param content     消息对应的普通文本
     * @param attachment  自定义消息附件
     * @return IMMessage
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        // The config stays null.
        return createCustomMessage(sessionId, sessionType, content, attachment, null);
    }

    /**
     * 创建自定义消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param content     消息对应的普通文本
     * @param attachment  自定义消息附件
     * @param config      消息发送相关配置{@link CustomMessageConfig}
     * @return IMMessage
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment, CustomMessageConfig config) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.custom.getValue());
        msg.setContent(content);
        msg.setAttachment(attachment);
        // A null config is passed through as is.
        msg.setConfig(config);
        return msg;
    }

    /**
     * 创建空消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param time        消息时间
     * @return IMMessage
     */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        // This does not go through initSendMessage. No uuid, sender, direction, status or message
        // type is set; only the session and the caller's time are.
        SearchQuery msg = new SearchQuery();
        msg.setSessionId(sessionId);
        msg.setSessionType(sessionType);
        msg.setTime(time);

        return msg;
    }

    /**
     * 创建图片消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param imageFile   图片文件
     * @return IMMessage
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File imageFile) {
        return createImageMessage(sessionId, sessionType, imageFile, null);
    }

    /**
     * 创建图片消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param imageFile   图片文件
     * @param displayName 图片显示名
     * @return IMMessage
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File imageFile, String displayName) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.image.getValue());

        ImageAttachment imageAttachment = new ImageAttachment();
        // imageFile must not be null. File.length() gives 0 for a missing file, so the size is not
        // checked against the file existing.
        imageAttachment.setPath(imageFile.getPath());
        imageAttachment.setSize(imageFile.length());
        // The returned array holds width at index 0 and height at index 1.
        int[] size = MediaUtils.getImageSize(imageFile);
        imageAttachment.setWidth(size[0]);
        imageAttachment.setHeight(size[1]);
        imageAttachment.setDisplayName(displayName);
        imageAttachment.setExtension(MimeUtils.getExtension(imageFile.getName()));

        msg.setAttachment(imageAttachment);

        return msg;
    }

    /**
     * 创建位置消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param latitude    纬度
     * @param longitude   经度
     * @param address     地址描述
     * @return IMMessage
     */
    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude, double longitude, String address) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.location.getValue());

        LocationAttachment locationAttachment = new LocationAttachment();
        locationAttachment.setLatitude(latitude);
        locationAttachment.setLongitude(longitude);
        locationAttachment.setAddress(address);

        // This attachment holds no local file, so the message starts as transferred. The
        // file-based builders leave the attach status untouched.
        msg.setAttachStatus(AttachStatusEnum.transferred);

        msg.setAttachment(locationAttachment);

        return msg;
    }

    /**
     * 创建语音消息
     *
     * @param sessionId    接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType  接收消息的类型{@link IMMessage#getSessionType()}
     * @param audioFile    语音源文件
     * @param audioDuration 语音时长
     * @return IMMessage
     */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File audioFile, long audioDuration) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.audio.getValue());

        AudioAttachment audioAttachment = new AudioAttachment();
        audioAttachment.setPath(audioFile.getPath());
        audioAttachment.setSize(audioFile.length());
        // Positive durations under 1000 are raised to 1000, and all other values pass unchanged.
        // For example, 350 becomes 1000, 1500 stays 1500, and 0 or negative values stay as given.
        audioAttachment.setDuration(audioDuration > 0 && audioDuration < 1000 ? 1000 : audioDuration);
        audioAttachment.setExtension(MimeUtils.getExtension(audioFile.getName()));

        msg.setAttachment(audioAttachment);

        return msg;
    }

    /**
     * 创建视频消息
     *
     * @param sessionId     接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType   接收消息的类型{@link IMMessage#getSessionType()}
     * @param videoFile     视频文件
     * @param duration      视频时长
     * @param width         视频宽度
     * @param height        视频高度
     * @param displayName   视频显示名
     * @return IMMessage
     */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File videoFile,
                                               long duration, int width, int height, String displayName) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.video.getValue());

        VideoAttachment videoAttachment = new VideoAttachment();
        videoAttachment.setPath(videoFile.getPath());
        videoAttachment.setSize(videoFile.length());
        videoAttachment.setDuration(duration);
        videoAttachment.setWidth(width);
        videoAttachment.setHeight(height);
        videoAttachment.setDisplayName(displayName);
        videoAttachment.setExtension(MimeUtils.getExtension(videoFile.getName()));

        msg.setAttachment(videoAttachment);

        // This runs after the attachment is filled in, because the thumbnail target path comes
        // from the attachment.
        MediaUtils.generateThumbnail(videoFile.getPath(), videoAttachment.getThumbPathForSave());

        return msg;
    }

    /**
     * 创建文件消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param file        附件文件
     * @param displayName 附件文件显示名
     * @return IMMessage
     */
    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.file.getValue());

        FileAttachment fileAttachment = new FileAttachment();
        fileAttachment.setPath(file.getPath());
        fileAttachment.setSize(file.length());
        fileAttachment.setDisplayName(displayName);
        fileAttachment.setExtension(MimeUtils.getExtension(file.getName()));

        msg.setAttachment(fileAttachment);

        return msg;
    }

    /**
     * 创建名片消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param nickName   属性为nickName
     * @param uid  属性为uid
     * @param avatar 属性为avatar
     * @return IMMessage
     */
    public static IMMessage createCardMessage(String sessionId, SessionTypeEnum sessionType,
                                              String nickName,String uid, String avatar) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.card.getValue());

        CardAttachment cardAttachment = new CardAttachment();
        cardAttachment.setUid(uid);
        cardAttachment.setNickName(nickName);
        cardAttachment.setAvatar(avatar);

        // Like the location and sticker builders, no file is attached, so the status starts as
        // transferred.
        msg.setAttachStatus(AttachStatusEnum.transferred);

        msg.setAttachment(cardAttachment);
        return msg;
    }


    /**
     * 创建通话时长消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param callType    通话类型
     * @param cancelReason    取消原因
     * @param duration    通话时长
     * @param description 描述
     * @return IMMessage
     */
    public static IMMessage createRtcMessage(String sessionId, SessionTypeEnum sessionType, int callType,int cancelReason, long duration,String description) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.rtc.getValue());

        RtcAttachment rtcAttachment = new RtcAttachment();
        rtcAttachment.setCallType(callType);
        rtcAttachment.setCancelReason(cancelReason);
        rtcAttachment.setDuration(duration);
        rtcAttachment.setDescription(description);

        msg.setAttachment(rtcAttachment);
        return msg;
    }

    /**
     * 创建贴图消息
     *
     * @param sessionId    接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType  接收消息的类型{@link IMMessage#getSessionType()}
     * @param category     贴图现在所属的目录
     * @param chartlet     贴图目录下的贴图文件名
     * @param type         贴图类型
     * @param chartletUrl  贴图地址
     * @return IMMessage
     */
    public static IMMessage createStickerMessage(String sessionId, SessionTypeEnum sessionType, String category,
                                                 String chartlet, String type, String chartletUrl) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.sticker.getValue());

        StickerAttachment stickerAttachment = new StickerAttachment();
        stickerAttachment.setCategory(category);
        stickerAttachment.setChartlet(chartlet);
        stickerAttachment.setType(type);
        stickerAttachment.setChartletUrl(chartletUrl);

        msg.setAttachStatus(AttachStatusEnum.transferred);

        msg.setAttachment(stickerAttachment);

        return msg;
    }

    /**
     * 创建链接分享消息
     *
     * @param sessionId   接收消息的对象唯一标识{@link IMMessage#getSessionId()}
     * @param sessionType 接收消息的类型{@link IMMessage#getSessionType()}
     * @param title       消息标题
     * @param icon        图标地址
     * @param desc        描述信息
     * @param url         链接地址
     * @param sourceIcon  来源图标
     * @param sourceName  来源名称
     * @return IMMessage
     */
    public static IMMessage createShareMessage(String sessionId, SessionTypeEnum sessionType, String title,
                                               String icon, String desc, String url, String sourceIcon, String sourceName) {
        SearchQuery msg = initSendMessage(sessionId, sessionType);
        msg.setMsgTypeValue(MsgTypeEnum.share.getValue());

        ShareAttachment shareAttachment = new ShareAttachment();
        shareAttachment.setTitle(title);
        shareAttachment.setDesc(desc);
        shareAttachment.setIcon(icon);
        shareAttachment.setUrl(url);
        shareAttachment.setSourceIcon(sourceIcon);
        shareAttachment.setSourceName(sourceName);

        msg.setAttachStatus(AttachStatusEnum.transferred);

        msg.setAttachment(shareAttachment);

        return msg;
    }

    /**
     * 转发消息拷贝
     *
     * @param message 原消息，可参考{@link IMMessage}
     * @param sessionId  新的接收消息的对象唯一标识
     * @param sessionType 接收消息的类型
     * @return IMMessage 新的消息对象
     */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        SearchQuery msg = null;

        // Notification and rtc messages are never forwarded. Callers get null and must check for
        // it.
        if (message.getMsgType() == MsgTypeEnum.notification || message.getMsgType() == MsgTypeEnum.rtc) {
            return msg;
        }

        msg = ((SearchQuery) message).copy();

        if (msg != null) {
            msg.setSessionId(sessionId);
            msg.setSessionType(sessionType);
            // The copy gets a fresh uuid, sender, direction, status and local time. Otherwise it
            // would carry the original message's identity and look already sent or received.
            msg.setUuid(MimeUtils.generateUuid());
            // The message must be a SearchQuery; any other IMMessage implementation throws
            // ClassCastException here. Null is also returned when copy() yields null.
            msg.setFromAccount(NimContext.getAccount());
            msg.setDirect(MsgDirectionEnum.Out);
            msg.setStatus(MsgStatusEnum.sending);
            msg.setTime(TimeHelper.currentTime());
            // Server and receive times are zeroed because the copy has not yet reached the server.
            msg.setServerTime(0);
            msg.setReceiveTime(0);

            MsgAttachment att = msg.getAttachment();
            if (att != null && att instanceof FileAttachment) {
                FileAttachment fileAttachment = (FileAttachment) att;
                // 针对本身文件已在服务器的，处理转发
                String originUrl = fileAttachment.getOriginalUrl();
                // Only when the file already has an original URL is the status reset to def.
                // Otherwise the attach status copied from the source message is kept.
                if (!TextUtils.isEmpty(originUrl)) {
                    msg.setAttachStatus(AttachStatusEnum.def);
                }
            }

            // The member push option belongs to the source session and is not carried into the new
            // one.
            msg.setMemberPushOption(null);
        }

        return msg;
    }

    /**
     * These are the common fields for every outgoing message: a new uuid, the current account as
     * sender, direction Out, status sending and the current time. Each builder then sets the type,
     * and the attach status is left as constructed.
     */
    private static SearchQuery initSendMessage(String sessionId, SessionTypeEnum sessionType) {
        SearchQuery msg = new SearchQuery();
        msg.setUuid(MimeUtils.generateUuid());
        msg.setSessionId(sessionId);
        msg.setFromAccount(NimContext.getAccount());
        msg.setDirect(MsgDirectionEnum.Out);
        msg.setStatus(MsgStatusEnum.sending);
        msg.setSessionType(sessionType);
        msg.setTime(TimeHelper.currentTime());

        return msg;
    }
}
