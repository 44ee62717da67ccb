/*
 * Holds the coin home-page state decoded by Gson: the user's power and coin balances, the slot
 * list, collect and weekly records, and the accounts whose slots can be collected. The list
 * getters never return null. When the JSON lacked a list, each getter creates an empty list on
 * first access and stores it, so callers may iterate or add to the result and get the same list on
 * later calls. The coin balance is the one value callers can overwrite after decoding.
 */
package com.netease.bima.core.coin;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CoinIndex implements Serializable
{
    @Expose
    @SerializedName("firstTime")
    private boolean firstTime;

    @Expose
    @SerializedName("joinSeq")
    private long joinSeq;

    @Expose
    @SerializedName("power")
    private float power;

    @Expose
    @SerializedName("powerStr")
    private String powerStr;

    @Expose
    @SerializedName("coin")
    private float coin;

    @Expose
    @SerializedName("slots")
    private ArrayList<CoinSlot> slots;

    @Expose
    @SerializedName("collectRecords")
    private ArrayList<CoinCollectRecord> collectRecords;

    @Expose
    @SerializedName("weekRecords")
    private ArrayList<CoinWeekRecord> weekRecords;

    @Expose
    @SerializedName("collectEnableUsers")
    private ArrayList<String> collectEnableUsers;

    @Expose
    @SerializedName("selfIndex")
    private int selfIndex;

    public long getJoinSeq()
    {
        return joinSeq;
    }

    public float getPower()
    {
        return power;
    }

    public float getCoin()
    {
        return coin;
    }

    public void setCoin(float coin)
    {
        this.coin = coin;
    }

    @NonNull
    public ArrayList<CoinSlot> getSlots()
    {
        // The new list is stored, not just returned, so items a caller adds stay on this object; a
        // capacity of zero keeps an empty result cheap.
        if (null == slots) {
            slots = new ArrayList<>(0);
        }
        return slots;
    }

    @NonNull
    public ArrayList<CoinCollectRecord> getCollectRecords()
    {
        if (null == collectRecords) {
            collectRecords = new ArrayList<>(0);
        }
        return collectRecords;
    }

    @NonNull
    public ArrayList<CoinWeekRecord> getWeekRecords()
    {
        if (null == weekRecords) {
            weekRecords = new ArrayList<>(0);
        }
        return weekRecords;
    }

    @NonNull
    public ArrayList<String> getCollectEnableUsers()
    {
        if (null == collectEnableUsers) {
            collectEnableUsers = new ArrayList<>(0);
        }
        return collectEnableUsers;
    }

    public String getPowerStr()
    {
        return powerStr;
    }

    @Override
    public String toString()
    {
        // Prints the list fields directly, so a list whose getter was never called shows as null
        // here rather than as an empty list.
        return "CoinIndex{" +
                "firstTime=" + firstTime +
                ", joinSeq=" + joinSeq +
                ", power=" + power +
                ", coin=" + coin +
                ", slots=" + slots +
                ", collectRecords=" + collectRecords +
                ", weekRecords=" + weekRecords +
                ", collectEnableUsers=" + collectEnableUsers +
                ", selfIndex=" + selfIndex +
                '}';
    }
}
