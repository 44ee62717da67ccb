/*
 * Describes one coin slot of an account, decoded from JSON by Gson, with its slot number, whether
 * it can be collected, the coins left and a job identifier. onPostRead caches the formatted coin
 * text, and setLeftCoins recomputes it whenever the amount changes, so the two stay in step.
 * equals and hashCode identify a slot by its number alone.
 */
package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils.PostReadAdapterFactory.PostReadable;
import com.netease.bima.core.format.FloatFormatter;

import java.io.Serializable;

public class CoinSlot implements PostReadable, Serializable
{
    @Expose
    @SerializedName("accid")
    private String accountId;

    @Expose
    @SerializedName("slotnum")
    private int slotNum;

    @Expose
    @SerializedName("collectEnable")
    private boolean collectEnable;

    @Expose
    @SerializedName("leftCoins")
    private float leftCoins;

    @Expose
    @SerializedName("jobId")
    private String jobId;

    private boolean claimed;
    private String leftCoinsText;

    public static CoinSlot create()
    {
        return new CoinSlot();
    }

    public String getAccountId()
    {
        return accountId;
    }

    public int getSlotNum()
    {
        return slotNum;
    }

    // Also refreshes the cached formatted text
    public void setLeftCoins(float leftCoins)
    {
        this.leftCoins = leftCoins;
        onPostRead();
    }

    public float getLeftCoins()
    {
        return leftCoins;
    }

    public boolean isCollectEnable()
    {
        return collectEnable;
    }

    public boolean isClaimed()
    {
        return claimed;
    }

    public boolean isSlotAward()
    {
        // A null job identifier is never an award; any identifier starting with this prefix is
        // one.
        return jobId != null && jobId.startsWith("SLOT_AWARD");
    }

    public void setCollectEnable(boolean collectEnable)
    {
        this.collectEnable = collectEnable;
    }

    @Override
    public void onPostRead()
    {
        leftCoinsText = FloatFormatter.formatOrEmpty(leftCoins);
    }

    public String getLeftCoinsText()
    {
        return leftCoinsText;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two slots with the same number are equal even when their accounts or coins differ, so a
        // HashSet keeps only one of them.
        return (obj instanceof CoinSlot) && slotNum == ((CoinSlot) obj).getSlotNum();
    }

    @Override
    public int hashCode()
    {
        return slotNum;
    }
}
