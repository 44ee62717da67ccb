/*
 * Maps each message to the item class that renders it, and lists every item class it can hand out.
 * A static table, filled with the built-in attachment types when the class loads and open to later
 * registerViewHolder calls, links attachment classes to item classes. getViewHolderType checks the
 * message type first, then climbs the attachment's class hierarchy through that table and
 * otherwise falls back to the default item. getViewHolderTypes reads the table at call time, so an
 * item class registered afterwards is missing from a list already returned.
 */
package com.netease.nim.uikit.business.session.messageitem;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.CardAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.RtcAttachment;
import com.netease.nimlib.sdk.msg.attachment.ShareAttachment;
import com.netease.nimlib.sdk.msg.attachment.StickerAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgViewHolderFactory {

    /**
     * Keyed by exact attachment class. A second registration for the same class replaces the
     * first, and one item class may sit under several keys.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends BaseMessageItem>> viewHolderByAttachment
            = new HashMap<>();

    static {
        // 默认支持的类型
        registerViewHolder(ImageAttachment.class, MsgViewHolderPicture.class);
        registerViewHolder(AudioAttachment.class, AudioMessageItem.class);
        registerViewHolder(VideoAttachment.class, MsgViewHolderVideo.class);
        registerViewHolder(LocationAttachment.class, MsgViewHolderLocation.class);
        registerViewHolder(CardAttachment.class, CardMessageItem.class);
        registerViewHolder(NotificationAttachment.class, MsgViewHolderNotification.class);
        registerViewHolder(RtcAttachment.class, MsgViewHolderRtc.class);
        registerViewHolder(ShareAttachment.class, MsgViewHolderShare.class);
        registerViewHolder(StickerAttachment.class, MsgViewHolderSticker.class);
    }

    public static void registerViewHolder(Class<? extends MsgAttachment> attachClass, Class<? extends BaseMessageItem> viewHolderClass) {
        viewHolderByAttachment.put(attachClass, viewHolderClass);
    }

    /**
     * Only the first three entries have a fixed order; the rest follow HashMap iteration order. An
     * item class registered for two attachment types appears twice.
     */
    public static List<Class<? extends BaseMessageItem>> getViewHolderTypes() {
        List<Class<? extends BaseMessageItem>> classList = new ArrayList<>();
        classList.add(MsgViewHolderDefault.class);
        classList.add(MsgViewHolderText.class);
        classList.add(MsgViewHolderTip.class);
        classList.addAll(viewHolderByAttachment.values());
        return classList;
    }

    /**
     * 根据消息获取对应的显示条目类型
     */
    public static Class<? extends BaseMessageItem> getViewHolderType(IMMessage imMessage) {
        Class viewHolderClass = null;
        // Text and tip messages are resolved by type alone, without looking at any attachment.
        if (imMessage.getMsgType() == MsgTypeEnum.text) {
            // 文本消息
            viewHolderClass = MsgViewHolderText.class;
        } else if (imMessage.getMsgType() == MsgTypeEnum.tip) {
            viewHolderClass = MsgViewHolderTip.class;
        } else {
            // 附件消息
            if (imMessage.getAttachment() != null) {
                Class<? extends MsgAttachment> attachClass = imMessage.getAttachment().getClass();
                // 附件类可能有多层继承，沿继承链向上查找已注册的类型
                while (viewHolderClass == null && attachClass != null) {
                    viewHolderClass = viewHolderByAttachment.get(attachClass);
                    if (viewHolderClass == null) {
                        attachClass = getSuperAttachmentClass(attachClass);
                    }
                }
            }
            if (viewHolderClass == null) {
                viewHolderClass = MsgViewHolderDefault.class;
            }
        }
        return viewHolderClass;
    }

    /**
     * Returns the next MsgAttachment type one step up. That is the superclass when it still
     * implements MsgAttachment, else the first directly implemented interface that does, else
     * null, which ends the lookup loop.
     */
    private static Class<? extends MsgAttachment> getSuperAttachmentClass(Class<? extends MsgAttachment> attachClass) {
        Class<?> superClass = attachClass.getSuperclass();
        if (superClass != null && MsgAttachment.class.isAssignableFrom(superClass)) {
            return (Class<? extends MsgAttachment>) superClass;
        }
        for (Class<?> clazz : attachClass.getInterfaces()) {
            if (MsgAttachment.class.isAssignableFrom(clazz)) {
                return (Class<? extends MsgAttachment>) clazz;
            }
        }
        return null;
    }
}
