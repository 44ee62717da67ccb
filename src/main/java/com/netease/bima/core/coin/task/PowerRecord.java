/*
 * Gson model of one power record: remark, uri, power amount, timestamps, a type code, the task
 * source and an achieve object carrying status, tips, quota and eng. getCoin passes the achieve
 * status and source to CoinUtils.resolveCoin as a power task, so callers get a value to test with
 * StateChecks.
 */
package com.netease.bima.core.coin.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PowerRecord extends BaseTask {

    @Expose
    @SerializedName("remark")
    private String remark;

    @Expose
    @SerializedName("uri")
    private String uri;

    @Expose
    @SerializedName("power")
    private int power;

    @Expose
    @SerializedName("createTime")
    private long createTime;

    @Expose
    @SerializedName("updateTime")
    private long updateTime;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("achieve")
    private Achieve achieve;

    @Expose
    @SerializedName("taskSource")
    private String taskSource;

    public String getTaskSource() {
        return taskSource;
    }

    public String getRemark() {
        return remark;
    }

    public String getUri() {
        return uri;
    }

    public Achieve getAchieve() {
        return achieve;
    }

    @Override
    public String toString() {
        return "CoinPowerListRecord{" +
                "remark='" + remark + '\'' +
                ", power='" + power + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", type=" + type +
                ", achieve=" + achieve +
                '}';
    }

    /**
     * Because powerTask is true, resolveCoin skips its "bima" mapping and returns the status
     * unchanged; a missing achieve gives 0, which isEmptyState reports as empty. Example: status 1
     * comes back as 1, which isPendingState accepts.
     */
    public int getCoin() {
        return CoinUtils.resolveCoin(getTaskSource(), true, getAchieve() != null ? getAchieve().getStatus() : 0);
    }

    /**
     * Unlike the achieve objects of TaskDetail and TaskSummary, this one carries quota and eng
     * counts instead of a coin string.
     */
    public static class Achieve {
        @Expose
        @SerializedName("status")
        private int status;

        @Expose
        @SerializedName("tips")
        private String tips;

        @Expose
        @SerializedName("quota")
        private int quota;

        @Expose
        @SerializedName("eng")
        private int eng;

        public int getStatus() {
            return status;
        }

        public String getTips() {
            return tips;
        }

        public int getQuota() {
            return quota;
        }

        public int getEng() {
            return eng;
        }

        @Override
        public String toString() {
            return "Achieve{" +
                    "status=" + status +
                    ", tips='" + tips + '\'' +
                    ", quota='" + quota + '\'' +
                    ", eng=" + eng +
                    '}';
        }
    }


}
