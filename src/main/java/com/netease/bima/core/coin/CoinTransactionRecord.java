/*
 * Represents one coin transfer between two accounts, decoded by Gson from snake_case JSON keys,
 * with an amount, memo, title, link and a numeric transfer type. onPostRead formats and caches the
 * amount once. getSignedAmountText then adds a sign to that cached text based on the transfer
 * type.
 */
package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils.PostReadAdapterFactory.PostReadable;
import com.netease.bima.core.format.FloatFormatter;

import java.io.Serializable;

public class CoinTransactionRecord implements PostReadable, Serializable
{
    @Expose
    @SerializedName("from")
    private String fromAccount;

    @Expose
    @SerializedName("create_at")
    private long createAt;

    @Expose
    @SerializedName("transfer_id")
    private String transferId;

    @Expose
    @SerializedName("amount")
    private float amount;

    @Expose
    @SerializedName("to")
    private String toAccount;

    @Expose
    @SerializedName("memo")
    private String memo;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("transfer_type")
    private int transferType;

    private String amountText;

    public long getCreateAt()
    {
        return createAt;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTransferType()
    {
        return transferType;
    }

    @Override
    public String toString()
    {
        return "CoinTransactionRecord{" +
                "from='" + fromAccount + '\'' +
                ", create_at=" + createAt +
                ", transfer_id='" + transferId + '\'' +
                ", amount=" + amount +
                ", to='" + toAccount + '\'' +
                ", memo='" + memo + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", transfer_type=" + transferType +
                '}';
    }

    // Transfer type 0 is shown as an outgoing amount
    public String getSignedAmountText()
    {
        // If the cached text is 12.5, type 0 gives -12.5 and every other type, negative ones
        // included, gives +12.5. The sign never comes from the amount itself.
        return getTransferType() == 0 ? String.format("-%s", amountText) : String.format("+%s", amountText);
    }

    @Override
    public void onPostRead()
    {
        amountText = FloatFormatter.formatNullable(amount);
    }
}
