package com.netease.bima.coin.proto;

import com.google.gson.JsonParser;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.coin.task.CoinUtils;
import com.netease.bima.core.coin.task.TaskDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the task list as the app reads the server's answer: a task's achieve status gives its
 * row's state (to do, award to claim, awarded), its job gives the action, and the user task
 * section shows only while a user task is still to do or to claim.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinTaskRulesTest {

    private static CoinRecordBundle read(String result) {
        UserTaskListProto proto = new UserTaskListProto();
        proto.onResultObject(new JsonParser().parse(result).getAsJsonObject());
        return proto.getBundle();
    }

    private static String daily(String job, int jobType, int type, int status) {
        return "{\"remark\":\"t\",\"type\":" + type + ",\"taskSource\":\"bima\",\"job\":\"" + job
                + "\",\"jobType\":" + jobType + ",\"achieve\":{\"status\":" + status + ",\"coin\":\"0.5\"}}";
    }

    private static String user(String source, int status) {
        return "{\"remark\":\"u\",\"taskSource\":\"" + source + "\",\"achieve\":{\"status\":" + status + "}}";
    }

    @Test
    public void dailyTaskStatesAndActions() {
        CoinRecordBundle bundle = read("{\"dailyTaskList\":[" + daily("", 0, 6, 2) + "," + daily("", 0, 6, 0)
                + "," + daily("", 0, 6, 1) + "," + daily("SOCIAL", 1, 1, 2) + "]}");
        // a bima task: 2 not done (to do), 0 done (award to claim), 1 claimed (awarded)
        TaskDetail todo = bundle.getDailyTasks().get(0);
        assertTrue(CoinUtils.StateChecks.isEmptyState(todo.getRewardCoin()));
        assertTrue(CoinUtils.StateChecks.isCoinState(bundle.getDailyTasks().get(1).getRewardCoin()));
        assertTrue(CoinUtils.StateChecks.isPendingState(bundle.getDailyTasks().get(2).getRewardCoin()));
        // a task without a job acts by its type (6: enter the planet), a bima SOCIAL job is a chat
        assertTrue(CoinUtils.ActionChecks.isAchieveType(todo.getRewardAmount()));
        TaskDetail chat = bundle.getDailyTasks().get(3);
        assertTrue(CoinUtils.ActionChecks.isSocialType(chat.getRewardAmount()));
        assertFalse(CoinUtils.ActionChecks.isAchieveType(chat.getRewardAmount()));
        // lists the answer leaves out are empty
        assertEquals(0, bundle.getUserTasks().size());
        assertEquals(0, bundle.getPowerRecords().size());
    }

    @Test
    public void userTasksShowWhileOneIsOpen() {
        assertFalse(read("{}").hasUnsettledRecords());
        // every user task claimed: the section is left out
        assertFalse(read("{\"userTaskList\":[" + user("bima", 1) + "," + user("bima", 1) + "]}").hasUnsettledRecords());
        // one still to do, or one to claim, shows it
        assertTrue(read("{\"userTaskList\":[" + user("bima", 1) + "," + user("bima", 2) + "]}").hasUnsettledRecords());
        assertTrue(read("{\"userTaskList\":[" + user("bima", 0) + "]}").hasUnsettledRecords());
        // other sources keep their own status: 1 is claimed there too
        assertFalse(read("{\"userTaskList\":[" + user("game", 1) + "]}").hasUnsettledRecords());
    }
}
