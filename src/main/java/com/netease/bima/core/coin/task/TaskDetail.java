/*
 * Gson model of a task's details: user task id, remark, award tip, type, uri, source, job and
 * jobType, action title and an achieve object with status, tips and coin text. getRewardCoin and
 * getRewardAmount pass these fields through CoinUtils to produce the state and action codes that
 * StateChecks and ActionChecks test.
 */
package com.netease.bima.core.coin.task;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskDetail extends BaseTask {
    @Expose
    @SerializedName("userTaskId")
    private long userTaskId;
    @Expose
    @SerializedName("remark")
    private String remark;
    @Expose
    @SerializedName("awardTip")
    private String awardTip;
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
    @SerializedName("taskSource")
    private String taskSource;
    @Expose
    @SerializedName("job")
    private String job;
    @Expose
    @SerializedName("jobType")
    private int jobType;
    @Expose
    @SerializedName("actionTitle")
    private String actionTitle;

    public long getUserTaskId() {
        return userTaskId;
    }

    public String getRemark() {
        return remark;
    }

    public String getAwardTip() {
        return awardTip;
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

    public String getJob() {
        return job;
    }

    public int getJobType() {
        return jobType;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    /**
     * Not a power task, so a "bima" status is remapped: 0 gives 88, 1 gives 99, anything else 0.
     * Other sources return the raw status, and a missing achieve gives 0.
     */
    public int getRewardCoin() {
        return CoinUtils.resolveCoin(getTaskSource(), false, getAchieve() != null ? getAchieve().getStatus() : 0);
    }

    /**
     * Uses type when job is empty and jobType otherwise. Only a "bima" task whose job is "SOCIAL"
     * gets the 10000 offset, so jobType 1 returns 10001, which isSocialType matches.
     */
    public int getRewardAmount() {
        return CoinUtils.resolveSocialCoin(getTaskSource(), getJob(), TextUtils.isEmpty(getJob()) ? getType() : getJobType());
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
