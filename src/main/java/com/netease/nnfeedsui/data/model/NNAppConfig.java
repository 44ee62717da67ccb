/*
 * Room entity for the table nn_app_config, holding one flag per novice guide; each getter and
 * setter reads or writes its flag directly.
 */
package com.netease.nnfeedsui.data.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Which novice guides were already shown. One row; a new config has every guide unshown.
 */
@Entity(tableName = "nn_app_config")
public class NNAppConfig {
    @PrimaryKey
    private boolean todayInvestHasShowNovice;
    private boolean goodsDetailHasShowNovice;
    private boolean investDialogHasShowNovice;
    /**
     * Defaults to the table's name, so every config created in code starts with the same key
     * value.
     */
    private String primaryKey = "nn_app_config";

    public boolean getTodayInvestHasShowNovice() {
        return todayInvestHasShowNovice;
    }

    /**
     * Each setter only changes this object; the stored row changes only when the object is saved
     * again.
     */
    public void setTodayInvestHasShowNovice(boolean shown) {
        this.todayInvestHasShowNovice = shown;
    }

    public boolean getGoodsDetailHasShowNovice() {
        return goodsDetailHasShowNovice;
    }

    public void setGoodsDetailHasShowNovice(boolean shown) {
        this.goodsDetailHasShowNovice = shown;
    }

    public boolean getInvestDialogHasShowNovice() {
        return investDialogHasShowNovice;
    }

    public void setInvestDialogHasShowNovice(boolean shown) {
        this.investDialogHasShowNovice = shown;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
