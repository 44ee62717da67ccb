package com.netease.bima.core.coin;

/**
 * Type values of coin notices, as they arrive in a notice's "type" and are stored in
 * CoinNotifyEntity. The notice tables list each COLLECT (type 2) notice on its own and keep only
 * the latest notice of every other type.
 */
public final class CoinMessageType {

    public static final int COLLECT = 2;

    public static final int COLLECT_NOTIFY = COLLECT;

    public static final int POWER = 3;

    public static final int POWER_NOTIFY = POWER;

    public static final int OTHER = 4;

    public static final int TASK = 5;

    public static final int DAILY_TASK = TASK;

    public static final int COIN = 6;

    public static final int BONUS = 7;

    public static final int EARNED = 8;

    public static final int EXTRA_EARNED = 9;

    public static final int COMPLETE = 10;

    public static final int REWARD_EARNED = 11;

    public static final int REFUND = 12;

    public static final int NOTIFICATION = 13;

    private CoinMessageType() {
    }

    public static boolean isCoinType(int type) {
        return type >= COLLECT && type <= NOTIFICATION;
    }

    public static boolean isCoinMessage(int type) {
        return isCoinType(type);
    }

    public static boolean isKnownType(int type) {
        return isCoinType(type);
    }
}
