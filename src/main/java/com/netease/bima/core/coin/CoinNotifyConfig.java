/*
 * Groups the collection and power notifications, each paired with a long time tag, as decoded from
 * JSON by Gson. A notification missing from the JSON stays null and a missing time tag stays 0, so
 * these getters can return null or 0.
 */
package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoinNotifyConfig
{
    @Expose
    @SerializedName("collectNotify")
    private CoinNotification collectNotify;

    @Expose
    @SerializedName("collectRecordTimetag")
    private long collectRecordTimetag;

    @Expose
    @SerializedName("powerNotify")
    private CoinNotification powerNotify;

    @Expose
    @SerializedName("powerRecordTimetag")
    private long powerRecordTimetag;

    public CoinNotification getCollectNotification()
    {
        return collectNotify;
    }

    public long getCollectRecordTime()
    {
        return collectRecordTimetag;
    }

    public CoinNotification getPowerNotification()
    {
        return powerNotify;
    }

    public long getPowerRecordTime()
    {
        return powerRecordTimetag;
    }
}
