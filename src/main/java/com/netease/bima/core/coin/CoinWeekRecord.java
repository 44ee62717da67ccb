/*
 * Holds one account's weekly coin income, decoded from JSON by Gson, and onPostRead caches the
 * formatted income text. Equality and hashing use the account id and the boxed income, so two
 * records match only when both agree, and two nulls count as equal.
 */
package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils.PostReadAdapterFactory.PostReadable;
import com.netease.bima.core.format.FloatFormatter;

import java.io.Serializable;
import java.util.Objects;

public class CoinWeekRecord implements PostReadable, Serializable
{
    @Expose
    @SerializedName("accid")
    private String accountId;

    @Expose
    @SerializedName("income")
    private Float income;

    private String incomeText;

    public String getAccountId()
    {
        return accountId;
    }

    public Float getIncome()
    {
        return income;
    }

    @Override
    public String toString()
    {
        return "CoinWeekRecord{" +
                "accid='" + accountId + '\'' +
                ", income=" + income +
                '}';
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof CoinWeekRecord)) return false;
        CoinWeekRecord that = (CoinWeekRecord) obj;
        // Objects.equals on Float uses Float.equals, which compares bit patterns, so NaN matches
        // NaN and 0.0 does not match -0.0.
        return Objects.equals(getAccountId(), that.getAccountId()) &&
                Objects.equals(getIncome(), that.getIncome());
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getAccountId(), getIncome());
    }

    @Override
    public void onPostRead()
    {
        incomeText = FloatFormatter.formatNullable(income);
    }
}
