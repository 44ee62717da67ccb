/*
 * Loads the user's task lists in one request and bundles them. onResultObject parses each of four
 * arrays only when its key is present, then builds a CoinRecordBundle from the four getters. Each
 * getter replaces a missing list with an empty, mutable one and keeps it, so the bundle receives
 * non-null lists and the same instances the getters later return. No request parameters are added
 * beyond the base ones.
 */
package com.netease.bima.coin.proto;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.coin.task.ActiveTask;
import com.netease.bima.core.coin.task.PowerRecord;
import com.netease.bima.core.coin.task.TaskDetail;
import com.netease.bima.core.coin.task.TaskSummary;

import java.util.ArrayList;
import java.util.List;

public class UserTaskListProto extends ApiRequest {

    private List<TaskDetail> dailyTasks;

    private List<TaskSummary> userTasks;

    private List<PowerRecord> coinPowerRecords;

    @Deprecated
    private List<ActiveTask> activeWorks;

    private CoinRecordBundle taskListResult;

    @Override
    protected String getApiName() {
        return "/app/qtask/getUserTaskList2";
    }

    @Override
    protected void onResultObject(JsonObject jsonObject) {
        super.onResultObject(jsonObject);

        // A key that is present but holds something other than an array makes Gson's
        // getAsJsonArray throw a ClassCastException.
        if (jsonObject.has("dailyTaskList")) {
            dailyTasks = JsonUtils.fromJsonArray(jsonObject.getAsJsonArray("dailyTaskList"), new TypeToken<List<TaskDetail>>() {
            });
        }
        if (jsonObject.has("userTaskList")) {
            userTasks = JsonUtils.fromJsonArray(jsonObject.getAsJsonArray("userTaskList"), new TypeToken<List<TaskSummary>>() {
            });
        }
        if (jsonObject.has("coinPowerRecordList")) {
            coinPowerRecords = JsonUtils.fromJsonArray(jsonObject.getAsJsonArray("coinPowerRecordList"), new TypeToken<List<PowerRecord>>() {
            });
        }
        if (jsonObject.has("coinActiveWorkList")) {
            activeWorks = JsonUtils.fromJsonArray(jsonObject.getAsJsonArray("coinActiveWorkList"), new TypeToken<List<ActiveTask>>() {
            });
        }

        // Built from the getters rather than the fields so that absent keys give empty lists; for
        // example, a reply with only "dailyTaskList" yields the parsed daily tasks plus three
        // empty lists.
        taskListResult = new CoinRecordBundle(getDailyTasks(), getUserTasks(), getCoinPowerRecords(), getActiveWorks());
    }

    @NonNull
    public List<TaskDetail> getDailyTasks() {
        if (dailyTasks == null) {
            dailyTasks = new ArrayList<>();
        }
        return dailyTasks;
    }

    @NonNull
    public List<TaskSummary> getUserTasks() {
        if (userTasks == null) {
            userTasks = new ArrayList<>();
        }
        return userTasks;
    }

    @NonNull
    public List<PowerRecord> getCoinPowerRecords() {
        if (coinPowerRecords == null) {
            coinPowerRecords = new ArrayList<>();
        }
        return coinPowerRecords;
    }

    @Deprecated
    @NonNull
    public List<ActiveTask> getActiveWorks() {
        if (activeWorks == null) {
            activeWorks = new ArrayList<>();
        }
        return activeWorks;
    }


    @NonNull
    public CoinRecordBundle getBundle() {
        // Set only in onResultObject, so it is null if read before a reply object is parsed.
        return taskListResult;
    }
}
