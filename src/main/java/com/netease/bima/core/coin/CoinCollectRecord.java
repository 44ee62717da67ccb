/*
 * Models one coin collection entry decoded by Gson: the collecting account, an income or expense
 * amount, its source and its creation time. The two text fields are set only by onPostRead and
 * stay null until it runs, so getExpenseText returns a useful value only after the record has been
 * fully read.
 */
package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils.PostReadAdapterFactory.PostReadable;
import com.netease.bima.core.format.FloatFormatter;

import java.io.Serializable;

public class CoinCollectRecord implements PostReadable, Serializable
{
    @Expose
    @SerializedName("accid")
    private String accountId;
    @Expose
    @SerializedName("income")
    private Float income;
    @Expose
    @SerializedName("expense")
    private Float expense;
    @Expose
    @SerializedName("source")
    private String source;
    @Expose
    @SerializedName("createTime")
    private Long createTime;

    /**
     * Filled only in onPostRead from the boxed amounts, which stay null when the JSON leaves them
     * out.
     */
    private String expenseText;
    private String incomeText;

    public Float getIncome()
    {
        return income;
    }

    public Float getExpense()
    {
        return expense;
    }

    public String getSource()
    {
        return source;
    }

    public Long getCreateTime()
    {
        return createTime;
    }

    @Override
    public String toString()
    {
        return "CoinCollectRecord{" +
                "accid='" + accountId + '\'' +
                ", income=" + income +
                ", expense=" + expense +
                ", source='" + source + '\'' +
                ", createTime=" + createTime +
                '}';
    }

    // Caches the formatted amounts once the record has been deserialized
    @Override
    public void onPostRead()
    {
        expenseText = FloatFormatter.formatNullable(expense);
        incomeText = FloatFormatter.formatNullable(income);
    }

    public String getExpenseText()
    {
        return expenseText;
    }
}
