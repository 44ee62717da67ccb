package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pairs each notification with its own time tag. A notification absent from the JSON stays null.
 */
public class CoinNotifyConfig
{
    @Expose
    @SerializedName("collectNotify")
    private CoinNotification collectNotify;

    /**
     * Zero when the JSON carries no value.
     */
    @Expose
    @SerializedName("collectRecordTimetag")
    private long collectRecordTimetag;

    @Expose
    @SerializedName("powerNotify")
    private CoinNotification powerNotify;

    @Expose
    @SerializedName("powerRecordTimetag")
    private long powerRecordTimetag;

    public CoinNotification getCollectNotify()
    {
        return collectNotify;
    }

    public long getCollectRecordTimetag()
    {
        return collectRecordTimetag;
    }

    public CoinNotification getPowerNotify()
    {
        return powerNotify;
    }

    public long getPowerRecordTimetag()
    {
        return powerRecordTimetag;
    }
}
