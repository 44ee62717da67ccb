/*
 * Gson model of a task in summary form: user task id, remark, type, uri, action title, source and
 * an achieve object with status, tips and coin text. It lacks TaskDetail's award tip and job
 * fields, so it offers getRewardCoin but no reward amount.
 */
package com.netease.bima.core.coin.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskSummary extends BaseTask {
    @Expose
    @SerializedName("userTaskId")
    private long userTaskId;

    @Expose
    @SerializedName("remark")
    private String remark;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("uri")
    private String uri;

    @Expose
    @SerializedName("achieve")
    private Achieve achieve;

    @Expose
    @SerializedName("actionTitle")
    private String actionTitle;

    @Expose
    @SerializedName("taskSource")
    private String taskSource;

    public long getUserTaskId() {
        return userTaskId;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public Achieve getAchieve() {
        return achieve;
    }

    public String getTaskSource() {
        return taskSource;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    /**
     * Same mapping as TaskDetail: for a "bima" source, status 0 gives 88, 1 gives 99 and anything
     * else 0. Other sources keep the raw status, and a missing achieve reads as 0.
     */
    public int getRewardCoin() {
        return CoinUtils.resolveCoin(getTaskSource(), false, getAchieve() != null ? getAchieve().getStatus() : 0);
    }

    public class Achieve {

        @Expose
        @SerializedName("status")
        private int status;

        @Expose
        @SerializedName("tips")
        private String tips;

        @Expose
        @SerializedName("coin")
        private String coin;

        public int getStatus() {
            return status;
        }

        public String getTips() {
            return tips;
        }

        public String getCoin() {
            return coin;
        }
    }
}
