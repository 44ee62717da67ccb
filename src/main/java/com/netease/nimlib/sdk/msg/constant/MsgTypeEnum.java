package com.netease.nimlib.sdk.msg.constant;

/**
 * Message types and the numbers they travel and are stored under.
 */
public enum MsgTypeEnum {
    undef(-1),
    text(0),
    image(1),
    audio(2),
    video(3),
    location(4),
    notification(5),
    file(6),
    tip(10),
    card(11),
    rtc(12),
    sticker(13),
    share(14),
    coin_message(20),
    feed_message(21),
    custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown number gives undef.
     */
    public static MsgTypeEnum typeOfValue(int value) {
        for (MsgTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undef;
    }
}
