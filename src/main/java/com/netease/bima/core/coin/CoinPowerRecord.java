/*
 * Records one change in power, with a remark, the amount and its creation time, decoded from JSON
 * by Gson. onPostRead caches the formatted amount, and getPowerText adds a sign to it. equals and
 * hashCode use the same three fields, so equal records hash alike.
 */
package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils.PostReadAdapterFactory.PostReadable;
import com.netease.bima.core.format.FloatFormatter;

import java.io.Serializable;
import java.util.Objects;

public class CoinPowerRecord implements PostReadable, Serializable
{
    @Expose
    @SerializedName("remark")
    private String remark;

    @Expose
    @SerializedName("power")
    private float power;

    @Expose
    @SerializedName("createTime")
    private long createTime;

    private String powerText;

    public String getRemark()
    {
        return remark;
    }

    public float getPower()
    {
        return power;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof CoinPowerRecord)) return false;
        CoinPowerRecord record = (CoinPowerRecord) obj;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        return Float.compare(record.getPower(), getPower()) == 0 &&
                getCreateTime() == record.getCreateTime() &&
                Objects.equals(getRemark(), record.getRemark());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getRemark(), getPower(), getCreateTime());
    }

    // Non-negative values get an explicit plus sign
    public String getPowerText()
    {
        // For example, a power of 0 gets a plus in front of the cached text. That text is set only
        // by onPostRead.
        return getPower() >= 0 ? '+' + powerText : powerText;
    }

    @Override
    public void onPostRead()
    {
        powerText = FloatFormatter.formatNullable(power);
    }
}
