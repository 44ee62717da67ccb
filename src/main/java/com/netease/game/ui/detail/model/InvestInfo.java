/*
 * Holds the state of one game invest entry, including its pool, timings, status, button and
 * leading users' head images. The constructor sets every field, and most of them stay fixed
 * afterwards. updateFrom can refresh attendCount, the image list and the button's clickable flag
 * and text from a newer InvestInfo. Because all fields, the mutable ones included, feed equals and
 * hashCode, those results can change after an update.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

import com.netease.game.data.model.GCGameInvestButton;

import java.util.List;

public final class InvestInfo {
    /**
     * final as a reference only; updateFrom changes this button's contents in place.
     */
    private final GCGameInvestButton button;
    private final String gameName;
    /**
     * Not final because updateFrom overwrites it, and it takes part in equals and hashCode.
     */
    private int attendCount;
    private final int gameInvestId;
    private final double pool;
    private final String startTime;
    private final String lotteryTime;
    private final String awardTime;
    private final int status;
    private final String period;
    private final int redPackCount;
    private final String statusDescription;
    /**
     * Replaced by reference in updateFrom; the constructor does not null-check it, and null is
     * handled in equals and hashCode.
     */
    private List<String> topInvestUserHeadImages;

    public InvestInfo(String gameName, int gameInvestId, double pool, int attendCount, String startTime, String lotteryTime, String awardTime, int status, String period, int redPackCount, String statusDescription, List<String> topInvestUserHeadImages, GCGameInvestButton button) {
        // Every String argument and the button must be non-null or construction throws;
        // topInvestUserHeadImages is the one reference that may be null.
        Intrinsics.checkParameterIsNotNull(gameName, "gameName");
        Intrinsics.checkParameterIsNotNull(startTime, "startTime");
        Intrinsics.checkParameterIsNotNull(lotteryTime, "lotteryTime");
        Intrinsics.checkParameterIsNotNull(awardTime, "awardTime");
        Intrinsics.checkParameterIsNotNull(period, "period");
        Intrinsics.checkParameterIsNotNull(statusDescription, "statusDescription");
        Intrinsics.checkParameterIsNotNull(button, "button");
        this.gameName = gameName;
        this.gameInvestId = gameInvestId;
        this.pool = pool;
        this.attendCount = attendCount;
        this.startTime = startTime;
        this.lotteryTime = lotteryTime;
        this.awardTime = awardTime;
        this.status = status;
        this.period = period;
        this.redPackCount = redPackCount;
        this.statusDescription = statusDescription;
        this.topInvestUserHeadImages = topInvestUserHeadImages;
        this.button = button;
    }

    public final String getGameName() {
        return this.gameName;
    }

    public final int getGameInvestId() {
        return this.gameInvestId;
    }

    public final double getPool() {
        return this.pool;
    }

    public final int getAttendCount() {
        return this.attendCount;
    }

    public final String getLotteryTime() {
        return this.lotteryTime;
    }

    public final String getAwardTime() {
        return this.awardTime;
    }

    public final String getPeriod() {
        return this.period;
    }

    public final List<String> getTopInvestUserHeadImages() {
        return this.topInvestUserHeadImages;
    }

    public final GCGameInvestButton getButton() {
        return this.button;
    }

    /**
     * Copies only attendCount, the button's clickable flag and text, and the head image list; the
     * id, pool, times, status and the other fields stay as they were.
     */
    public final void updateFrom(InvestInfo info) {
        Intrinsics.checkParameterIsNotNull(info, "info");
        this.attendCount = info.attendCount;
        // The incoming values are written into this object's own button rather than replacing it,
        // so anything else holding the same button object sees the new state too.
        this.button.setClickable(info.button.getClickable());
        this.button.setButtonText(info.button.getButtonText());
        // The list is shared by reference, not copied, so after this call both InvestInfo objects
        // point at the same list.
        this.topInvestUserHeadImages = info.topInvestUserHeadImages;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // pool is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
            // which matches hashing by the double's bit pattern.
            return (other instanceof InvestInfo) && Intrinsics.areEqual((Object) this.gameName, (Object) ((InvestInfo) other).gameName) && this.gameInvestId == ((InvestInfo) other).gameInvestId && Double.compare(this.pool, ((InvestInfo) other).pool) == 0 && this.attendCount == ((InvestInfo) other).attendCount && Intrinsics.areEqual((Object) this.startTime, (Object) ((InvestInfo) other).startTime) && Intrinsics.areEqual((Object) this.lotteryTime, (Object) ((InvestInfo) other).lotteryTime) && Intrinsics.areEqual((Object) this.awardTime, (Object) ((InvestInfo) other).awardTime) && this.status == ((InvestInfo) other).status && Intrinsics.areEqual((Object) this.period, (Object) ((InvestInfo) other).period) && this.redPackCount == ((InvestInfo) other).redPackCount && Intrinsics.areEqual((Object) this.statusDescription, (Object) ((InvestInfo) other).statusDescription) && Intrinsics.areEqual(this.topInvestUserHeadImages, ((InvestInfo) other).topInvestUserHeadImages) && Intrinsics.areEqual(this.button, ((InvestInfo) other).button);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int hashCode;
        String str = this.gameName;
        int i2 = 0;
        // Starts the 31-based chain with gameName's hash, treating null as 0, then adds
        // gameInvestId.
        hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.gameInvestId) * 31;
        // Folds the 64-bit pattern of pool into an int by xoring its high and low halves; for
        // example, pool 1.0 has bits 0x3FF0000000000000, and the fold gives 0x3FF00000, which is
        // 1072693248.
        long doubleToLongBits = Double.doubleToLongBits(this.pool);
        hashCode = (((hashCode + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31) + this.attendCount) * 31;
        str = this.startTime;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.lotteryTime;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.awardTime;
        // The int status is added directly after awardTime, following the same order as the fields
        // in equals.
        hashCode = (((hashCode + (str != null ? str.hashCode() : 0)) * 31) + this.status) * 31;
        str = this.period;
        hashCode = (((hashCode + (str != null ? str.hashCode() : 0)) * 31) + this.redPackCount) * 31;
        str = this.statusDescription;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        // The raw List type does not change the result, because hashCode still goes through the
        // list's own hashCode.
        List list = this.topInvestUserHeadImages;
        hashCode = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        GCGameInvestButton gCGameInvestButton = this.button;
        // button is the last term, and its contribution comes from GCGameInvestButton's own
        // hashCode.
        if (gCGameInvestButton != null) {
            i2 = gCGameInvestButton.hashCode();
        }
        return hashCode + i2;
    }

    @Override
    public String toString() {
        return "GCGameDetailInvestInfo(gameName=" + this.gameName + ", gameInvestId=" + this.gameInvestId + ", pool=" + this.pool + ", attendCount=" + this.attendCount + ", startTime=" + this.startTime + ", lotteryTime=" + this.lotteryTime + ", awardTime=" + this.awardTime + ", status=" + this.status + ", period=" + this.period + ", redPackCount=" + this.redPackCount + ", statusDescription=" + this.statusDescription + ", topInvestUserHeadImages=" + this.topInvestUserHeadImages + ", button=" + this.button + ")";
    }
}
