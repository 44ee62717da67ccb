/*
 * Deprecated Gson model of an active task: a remark, two timestamps and a nested achieve object
 * with a status code and tip text, each read from the JSON key of the same name. Only remark and
 * achieve have getters, so dataTime and updateTime appear only through toString.
 */
package com.netease.bima.core.coin.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class ActiveTask {

    @SerializedName("remark")
    @Expose
    private String remark;

    @SerializedName("dataTime")
    @Expose
    private long dataTime;

    @SerializedName("updateTime")
    @Expose
    private long updateTime;

    @SerializedName("achieve")
    @Expose
    private Achieve achieve;

    public String getRemark() {
        return remark;
    }

    public Achieve getAchieve() {
        return achieve;
    }

    @Override
    public String toString() {
        return "CoinActiveTask{" +
                "remark='" + remark + '\'' +
                ", dataTime=" + dataTime +
                ", updateTime=" + updateTime +
                ", achieve=" + achieve +
                '}';
    }

    /**
     * Holds the raw achieve status; nothing in ActiveTask passes it through CoinUtils, so the
     * mapping to 88, 99 or 0 does not apply here.
     */
    public static class Achieve {
        @SerializedName("status")
        @Expose
        private int status;

        @SerializedName("tips")
        @Expose
        private String tips;

        public int getStatus() {
            return status;
        }

        public String getTips() {
            return tips;
        }

        @Override
        public String toString() {
            return "Achieve{" +
                    "status=" + status +
                    ", tips='" + tips + '\'' +
                    '}';
        }
    }
}
