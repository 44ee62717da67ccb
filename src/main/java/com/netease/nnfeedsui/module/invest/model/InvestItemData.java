/*
 * Immutable value holder for one investment item, as read by the detail activity. The primary
 * constructor stores all sixteen fields and throws if period, applyTime, content or itemId is
 * null, while icon and myProfit may be null. A second constructor fills roundRadius and needBoard
 * with defaults chosen by mask bits. equals, hashCode and toString all cover every field,
 * including type, which has no getter.
 */
package com.netease.nnfeedsui.module.invest.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 投资详情页部分数据
 */
public final class InvestItemData {
    /**
     * type has no getter and is read only by equals, hashCode and toString, so two items that
     * differ only in type are still unequal.
     */
    private final int type;
    private final long awardTime;
    private final String period;
    private final int status;
    private final double pool;
    /**
     * Boxed so it can be null; the activity treats null like zero profit and shows the failure
     * state.
     */
    private final Double myProfit;
    private final int investUserNum;
    private final int itemInvestAmount;
    private final int investAmount;
    private final String applyTime;
    private final double hitTax;
    /**
     * Nullable; with a null icon the activity loads no image.
     */
    private final String icon;
    private final String content;
    private final String itemId;
    /**
     * Corner radius passed to the image loader as a float; the defaults constructor sets it to 4.
     */
    private final int roundRadius;
    private final boolean needBoard;

    public InvestItemData(int type, long awardTime, String period, int status, double pool,
                          Double myProfit, int investUserNum, int itemInvestAmount, int investAmount,
                          String applyTime, double hitTax, String icon, String content,
                          String itemId, int roundRadius, boolean needBoard) {
        // Only these four references are checked; icon and myProfit are stored even when null.
        Intrinsics.checkParameterIsNotNull(period, "period");
        Intrinsics.checkParameterIsNotNull(applyTime, "applyTime");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(itemId, "itemId");
        this.type = type;
        this.awardTime = awardTime;
        this.period = period;
        this.status = status;
        this.pool = pool;
        this.myProfit = myProfit;
        this.investUserNum = investUserNum;
        this.itemInvestAmount = itemInvestAmount;
        this.investAmount = investAmount;
        this.applyTime = applyTime;
        this.hitTax = hitTax;
        this.icon = icon;
        this.content = content;
        this.itemId = itemId;
        this.roundRadius = roundRadius;
        this.needBoard = needBoard;
    }

    // Default arguments: roundRadius = 4, needBoard = true when their mask bits are set
    public InvestItemData(int type, long awardTime, String period, int status, double pool,
                          Double myProfit, int investUserNum, int itemInvestAmount, int investAmount,
                          String applyTime, double hitTax, String icon, String content,
                          String itemId, int roundRadius, boolean needBoard, int defaultsMask,
                          DefaultConstructorMarker marker) {
        // Bit 0x4000 replaces roundRadius with 4 and bit 0x8000 replaces needBoard with true; for
        // example, mask 0xC000 ignores both passed values, mask 0x4000 keeps the passed needBoard,
        // and the marker is unused.
        this(type, awardTime, period, status, pool, myProfit, investUserNum, itemInvestAmount, investAmount,
                applyTime, hitTax, icon, content, itemId, (defaultsMask & 0x4000) != 0 ? 4 : roundRadius,
                (0x8000 & defaultsMask) != 0 ? true : needBoard);
    }

    public long getAwardTime() {
        return this.awardTime;
    }

    public String getPeriod() {
        return this.period;
    }

    public int getStatus() {
        return this.status;
    }

    public double getPool() {
        return this.pool;
    }

    public Double getMyProfit() {
        return this.myProfit;
    }

    public int getInvestUserNum() {
        return this.investUserNum;
    }

    public int getItemInvestAmount() {
        return this.itemInvestAmount;
    }

    public int getInvestAmount() {
        return this.investAmount;
    }

    public String getApplyTime() {
        return this.applyTime;
    }

    public double getHitTax() {
        return this.hitTax;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getContent() {
        return this.content;
    }

    public String getItemId() {
        return this.itemId;
    }

    public int getRoundRadius() {
        return this.roundRadius;
    }

    public boolean isNeedBoard() {
        return this.needBoard;
    }

    @Override
    public boolean equals(Object other) {
        // Returns true at once for the same instance; otherwise any non-InvestItemData is unequal
        // and the fields are compared in declaration order.
        if ((this != other)) {
            if (!(other instanceof InvestItemData)) {
                return false;
            }

            InvestItemData that = (InvestItemData) other;
            if (!(this.type == that.type)) {
                return false;
            }

            if (!(this.awardTime == that.awardTime)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.period, that.period)) {
                return false;
            }

            if (!(this.status == that.status)) {
                return false;
            }

            // Double.compare rather than ==, so two NaN pools count as equal and 0.0 differs from
            // -0.0, matching the doubleToLongBits values that hashCode uses.
            if (Double.compare(this.pool, that.pool) != 0) {
                return false;
            }

            // areEqual is null-safe, so two null profits are equal and a null profit never equals
            // a present one.
            if (!Intrinsics.areEqual(this.myProfit, that.myProfit)) {
                return false;
            }

            if (!(this.investUserNum == that.investUserNum)) {
                return false;
            }

            if (!(this.itemInvestAmount == that.itemInvestAmount)) {
                return false;
            }

            if (!(this.investAmount == that.investAmount)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.applyTime, that.applyTime)) {
                return false;
            }

            if (Double.compare(this.hitTax, that.hitTax) != 0) {
                return false;
            }

            if (!Intrinsics.areEqual(this.icon, that.icon)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.content, that.content)) {
                return false;
            }

            if (!Intrinsics.areEqual(this.itemId, that.itemId)) {
                return false;
            }

            if (!(this.roundRadius == that.roundRadius)) {
                return false;
            }

            if (!(this.needBoard == that.needBoard)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Builds the hash as result * 31 plus each field's hash, in the same field order as
        // equals, so equal items always hash alike.
        int result = this.type;
        long bits = this.awardTime;
        // A long is folded to an int by XOR of its high and low 32 bits; the same folding is used
        // for the double bits below.
        result = result * 31 + (int) (bits ^ bits >>> 32);
        String text = this.period;
        result = (result * 31 + (text != null ? text.hashCode() : 0)) * 31 + this.status;
        bits = Double.doubleToLongBits(this.pool);
        result = result * 31 + (int) (bits ^ bits >>> 32);
        Double profit = this.myProfit;
        result = result * 31 + (profit != null ? profit.hashCode() : 0);
        result = (result * 31 + this.investUserNum) * 31 + this.itemInvestAmount;
        result = result * 31 + this.investAmount;
        text = this.applyTime;
        result = result * 31 + (text != null ? text.hashCode() : 0);
        bits = Double.doubleToLongBits(this.hitTax);
        result = result * 31 + (int) (bits ^ bits >>> 32);
        text = this.icon;
        result = result * 31 + (text != null ? text.hashCode() : 0);
        text = this.content;
        result = result * 31 + (text != null ? text.hashCode() : 0);
        text = this.itemId;
        result = result * 31 + (text != null ? text.hashCode() : 0);
        result = (result * 31 + this.roundRadius) * 31;

        // needBoard adds 1 when true and 0 when false, after the last multiply by 31.
        int boardHash = this.needBoard ? 1 : 0;
        return result + boardHash;
    }

    @Override
    public String toString() {
        // Prints the label NNInvestDetailInfoVM and then every field in declaration order, with
        // null references shown as "null".
        return "NNInvestDetailInfoVM(type=" + this.type + ", awardTime=" + this.awardTime + ", period=" + this.period + ", status=" + this.status + ", pool=" + this.pool + ", myProfit=" + this.myProfit + ", investUserNum=" + this.investUserNum + ", itemInvestAmount=" + this.itemInvestAmount + ", investAmount=" + this.investAmount + ", applyTime=" + this.applyTime + ", hitTax=" + this.hitTax + ", icon=" + this.icon + ", content=" + this.content + ", itemId=" + this.itemId + ", roundRadius=" + this.roundRadius + ", needBoard=" + this.needBoard + ")";
    }
}
