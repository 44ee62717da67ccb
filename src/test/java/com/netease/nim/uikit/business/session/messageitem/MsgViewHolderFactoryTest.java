package com.netease.nim.uikit.business.session.messageitem;

import android.app.Application;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.StickerAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Which message item a chat row uses: by message type for text and tips, else by the attachment's
 * class, walking up its superclasses, with the default item for anything unregistered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgViewHolderFactoryTest {

    /** A sticker sent by a newer client with more fields still shows as a sticker. */
    static class AnimatedStickerAttachment extends StickerAttachment {
    }

    static class UnknownAttachment implements MsgAttachment {
        @Override
        public String toJson(boolean send) {
            return "{}";
        }
    }

    @Test
    public void choosesTheItemByTypeThenByAttachmentClass() {
        assertEquals(MsgViewHolderText.class, MsgViewHolderFactory.getViewHolderType(
                MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, "hi")));
        assertEquals(MsgViewHolderTip.class, MsgViewHolderFactory.getViewHolderType(
                MessageBuilder.createTipMessage("bob", SessionTypeEnum.P2P)));
        assertEquals(MsgViewHolderLocation.class, MsgViewHolderFactory.getViewHolderType(
                MessageBuilder.createLocationMessage("bob", SessionTypeEnum.P2P, 30.2, 120.1, "West Lake")));
        assertEquals(MsgViewHolderSticker.class, MsgViewHolderFactory.getViewHolderType(
                MessageBuilder.createStickerMessage("bob", SessionTypeEnum.P2P, "cat", "c1", "png", "http://x/c1.png")));
    }

    @Test
    public void subclassedAttachmentFindsItsParentsItemAndUnknownFallsBackToDefault() {
        assertEquals(MsgViewHolderSticker.class, MsgViewHolderFactory.getViewHolderType(
                MessageBuilder.createCustomMessage("bob", SessionTypeEnum.P2P, new AnimatedStickerAttachment())));
        assertEquals(MsgViewHolderDefault.class, MsgViewHolderFactory.getViewHolderType(
                MessageBuilder.createCustomMessage("bob", SessionTypeEnum.P2P, new UnknownAttachment())));
    }
}
