// Stand-in of the app's API server (not the real server): the coin endpoints (/coin/*) and the
// task endpoints (/app/qtask/*), as the requests of coin/proto send and read them.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.api.CoinStore.Account;
import standin.api.CoinStore.CollectRecord;
import standin.api.CoinStore.PowerChange;
import standin.api.CoinStore.Slot;
import standin.api.CoinStore.Task;
import standin.api.CoinStore.Transaction;

/**
 * A user's planet (/coin/index) with its slots, balance, power, collect records and the week
 * ranking of the user and their friends; collecting one slot, all own slots, or part of a
 * friend's slot under the rules of CoinStore (refusals answer the coin ResponseCodes -701 to -705
 * and 2003; the owner is told of each take by an IM system message); the paged coin, power and collect records; the new-state check and the notices of
 * /coin/sync; the task list and task awards of /app/qtask, the day's task card of the feeds
 * (/app/qtask/get) and the user's tutorial flag (/app/qtask/hasTutorial).
 */
public final class CoinEndpoints {
    static final int SLOT_UNAVAILABLE = -701;
    static final int STEAL_LIMIT = 2003;
    static final int AWARD_UNAVAILABLE = 10920;
    /** The IM system message type of coin notices (SystemMessageType.CoinMessage). */
    static final int COIN_MESSAGE = 26;
    /** The user's flag (User.data) that the app reported the feed tutorial (/app/qtask/hasTutorial). */
    static final String TUTORIAL = "tutorial";

    private CoinEndpoints() {
    }

    public static void register(HttpServer host) {
        ApiServer.register(host);
        ApiServer.route("/coin/index", CoinEndpoints::index);
        ApiServer.route("/coin/checkNew", CoinEndpoints::checkNew);
        ApiServer.route("/coin/sync", CoinEndpoints::sync);
        ApiServer.route("/coin/collect", CoinEndpoints::collect);
        ApiServer.route("/coin/collectBatch", CoinEndpoints::collectBatch);
        ApiServer.route("/coin/collectCheck", CoinEndpoints::collectCheck);
        ApiServer.route("/coin/collectRecord", CoinEndpoints::collectRecord);
        ApiServer.route("/coin/coinRecord", CoinEndpoints::coinRecord);
        ApiServer.route("/coin/powerRecord", CoinEndpoints::powerRecord);
        ApiServer.route("/coin/weekRecord", call -> weekRecords(call, call.user().accid));
        ApiServer.route("/app/qtask/getUserTaskList2", CoinEndpoints::taskList);
        ApiServer.route("/app/qtask/wonTheAward", CoinEndpoints::wonTheAward);
        ApiServer.route("/app/qtask/get", CoinEndpoints::dayTask);
        ApiServer.route("/app/qtask/hasTutorial", call -> {
            call.user().data.put(TUTORIAL, Boolean.TRUE);
            return null;
        });
    }

    public static CoinStore store(ApiState state) {
        return state.store("coin", CoinStore::new);
    }

    /** Moves the coin clock on (tests): slots that would have grown meanwhile appear. */
    public static void advanceClock(long millis) {
        ApiState state = ApiState.get();
        synchronized (state) {
            store(state).advance(millis);
        }
    }

    /** /coin/index: the planet of accid (the caller's own when absent) as the viewer sees it. */
    private static Object index(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        String accid = call.string("accid", me.accid);
        ApiState.User owner = call.state.existing(accid);
        CoinStore store = store(call.state);
        boolean firstTime = !store.hasAccount(owner.accid);
        Account account = store.account(call.state, owner.accid);
        boolean self = owner.accid.equals(me.accid);
        if (self) {
            store.entered(account);
        }
        JsonObject result = new JsonObject();
        result.addProperty("firstTime", firstTime);
        result.addProperty("joinSeq", account.joinSeq);
        result.addProperty("power", account.power());
        result.addProperty("powerStr", String.valueOf((int) account.power()));
        result.addProperty("coin", account.coin);
        JsonArray slots = new JsonArray();
        int collectable = 0;
        float total = 0;
        for (Slot slot : account.slots.values()) {
            boolean enable = self || store.stealCheck(call.state, account, slot, me.accid) == 0;
            slots.add(slot(account.accid, slot.slotNum, enable, slot.leftCoins, slot.jobId, false));
            collectable++;
            total += slot.leftCoins;
        }
        // Own planet with two or more slots: the collect-all entry, a claimed slot 0.
        if (self && collectable > 1) {
            slots.add(slot(account.accid, 0, true, CoinStore.round(total), "COLLECT_ALL", true));
        }
        result.add("slots", slots);
        JsonArray records = new JsonArray();
        for (CollectRecord record : page(account.collectRecords, Long.MAX_VALUE, 20)) {
            records.add(collectRecord(record));
        }
        result.add("collectRecords", records);
        JsonArray week = weekRecords(call, account.accid);
        result.add("weekRecords", week);
        int selfIndex = -1;
        for (int i = 0; i < week.size(); i++) {
            if (account.accid.equals(week.get(i).getAsJsonObject().get("accid").getAsString())) {
                selfIndex = i;
            }
        }
        result.addProperty("selfIndex", selfIndex);
        JsonArray enableUsers = new JsonArray();
        if (self) {
            for (String friend : call.state.friendsOf(me.accid)) {
                if (stealable(call.state, store, friend, me.accid)) {
                    enableUsers.add(friend);
                }
            }
        }
        result.add("collectEnableUsers", enableUsers);
        return result;
    }

    private static JsonObject slot(String accid, int slotNum, boolean enable, float leftCoins, String jobId,
                                   boolean claimed) {
        JsonObject json = new JsonObject();
        json.addProperty("accid", accid);
        json.addProperty("slotnum", slotNum);
        json.addProperty("collectEnable", enable);
        json.addProperty("leftCoins", leftCoins);
        json.addProperty("jobId", jobId);
        if (claimed) {
            json.addProperty("claimed", true);
        }
        return json;
    }

    /** Whether viewer may take coins from some slot of owner now. */
    private static boolean stealable(ApiState state, CoinStore store, String owner, String viewer) {
        if (state.user(owner) == null) {
            return false;
        }
        Account account = store.account(state, owner);
        for (Slot slot : account.slots.values()) {
            if (store.stealCheck(state, account, slot, viewer) == 0) {
                return true;
            }
        }
        return false;
    }

    /** /coin/collect: the owner empties a slot, or a friend takes a share of it. */
    private static Object collect(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        ApiState.User owner = call.state.existing(call.string("accid", me.accid));
        int slotNum = (int) call.number("slotnum", -1);
        CoinStore store = store(call.state);
        Account account = store.account(call.state, owner.accid);
        Slot slot = account.slots.get(slotNum);
        if (slot == null) {
            throw new ApiError(SLOT_UNAVAILABLE, "COIN_SLOT_UNAVAILABLE");
        }
        CollectRecord record;
        if (owner.accid.equals(me.accid)) {
            account.slots.remove(slotNum);
            record = store.record(account, me.accid, slot.leftCoins);
            store.credit(call.state, account, me.accid, slot.leftCoins, "收取星钻");
        } else {
            int refusal = store.stealCheck(call.state, account, slot, me.accid);
            if (refusal != 0) {
                throw new ApiError(refusal, "COIN_COLLECT_REFUSED");
            }
            Account collector = store.account(call.state, me.accid);
            if (store.stealsToday(collector) >= CoinStore.MAX_STEALS_PER_DAY) {
                throw new ApiError(STEAL_LIMIT, "COIN_COLLECT_SIZE_LIMIT");
            }
            float amount = CoinStore.stealAmount(slot);
            slot.leftCoins = CoinStore.round(slot.leftCoins - amount);
            slot.stolenBy.add(me.accid);
            collector.steals.add(store.now());
            record = store.record(account, me.accid, amount);
            account.lastChange = record.createTime;
            store.credit(call.state, collector, owner.accid, amount, "收取好友星钻");
            SystemMessages.send(owner.accid, COIN_MESSAGE, me.accid, collectNotice(call.state, record), call.state.nextId());
        }
        return collectRecord(record);
    }

    /** /coin/collectBatch: the caller empties the listed slots of their own planet at once. */
    private static Object collectBatch(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        CoinStore store = store(call.state);
        Account account = store.account(call.state, me.accid);
        float sum = 0;
        for (JsonElement e : call.array("slotnums")) {
            Slot slot = e.isJsonNull() ? null : account.slots.remove(e.getAsInt());
            if (slot != null) {
                sum += slot.leftCoins;
            }
        }
        if (sum == 0) {
            throw new ApiError(SLOT_UNAVAILABLE, "COIN_SLOT_UNAVAILABLE");
        }
        sum = CoinStore.round(sum);
        CollectRecord record = store.record(account, me.accid, sum);
        store.credit(call.state, account, me.accid, sum, "一键收取星钻");
        return collectRecord(record);
    }

    /** /coin/collectCheck: which of accids' planets the caller may take coins from now. */
    private static Object collectCheck(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        CoinStore store = store(call.state);
        JsonArray result = new JsonArray();
        for (JsonElement e : call.array("accids")) {
            String accid = e.getAsString();
            if (!accid.equals(me.accid) && stealable(call.state, store, accid, me.accid)) {
                result.add(accid);
            }
        }
        return result;
    }

    /** /coin/collectRecord: collect records of accid's planet older than startTime, newest first. */
    private static Object collectRecord(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        ApiState.User owner = call.state.existing(call.string("accid", me.accid));
        Account account = store(call.state).account(call.state, owner.accid);
        JsonArray result = new JsonArray();
        for (CollectRecord record : page(account.collectRecords, call.number("startTime", Long.MAX_VALUE),
                (int) call.number("limit", 20))) {
            result.add(collectRecord(record));
        }
        return result;
    }

    private static List<CollectRecord> page(List<CollectRecord> records, long before, int limit) {
        List<CollectRecord> page = new ArrayList<>();
        for (CollectRecord record : records) {
            if (record.createTime < before && page.size() < limit) {
                page.add(record);
            }
        }
        return page;
    }

    private static JsonObject collectRecord(CollectRecord record) {
        JsonObject json = new JsonObject();
        json.addProperty("accid", record.owner);
        json.addProperty("source", record.collector);
        json.addProperty("income", record.amount);
        json.addProperty("expense", record.amount);
        json.addProperty("createTime", record.createTime);
        return json;
    }

    /** /coin/coinRecord: the caller's coin transactions from offset, newest first. */
    private static Object coinRecord(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        Account account = store(call.state).account(call.state, me.accid);
        int offset = (int) Math.max(0, call.number("offset", 0));
        int limit = (int) call.number("limit", 20);
        JsonArray result = new JsonArray();
        for (int i = offset; i < account.transactions.size() && i < offset + limit; i++) {
            Transaction tx = account.transactions.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("transfer_id", tx.transferId);
            json.addProperty("from", tx.from);
            json.addProperty("to", tx.to);
            json.addProperty("amount", tx.amount);
            json.addProperty("transfer_type", tx.type);
            json.addProperty("title", tx.title);
            json.addProperty("memo", "");
            json.addProperty("url", "");
            json.addProperty("create_at", tx.createTime / 1000);
            result.add(json);
        }
        return result;
    }

    /** /coin/powerRecord: the caller's power changes older than startTime, newest first. */
    private static Object powerRecord(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        Account account = store(call.state).account(call.state, me.accid);
        long before = call.number("startTime", Long.MAX_VALUE);
        int limit = (int) call.number("limit", 20);
        JsonArray result = new JsonArray();
        for (PowerChange change : account.powerChanges) {
            if (change.createTime < before && result.size() < limit) {
                result.add(powerChange(change));
            }
        }
        return result;
    }

    private static JsonObject powerChange(PowerChange change) {
        JsonObject json = new JsonObject();
        json.addProperty("remark", change.remark);
        json.addProperty("power", change.power);
        json.addProperty("createTime", change.createTime);
        return json;
    }

    /** The week's income of accid and their friends, highest first. */
    private static JsonArray weekRecords(ApiCall call, String accid) {
        CoinStore store = store(call.state);
        List<String> members = new ArrayList<>();
        members.add(accid);
        members.addAll(call.state.friendsOf(accid));
        List<JsonObject> rows = new ArrayList<>();
        for (String member : members) {
            JsonObject json = new JsonObject();
            json.addProperty("accid", member);
            json.addProperty("income", store.weekIncome(member));
            rows.add(json);
        }
        rows.sort(Comparator.comparingDouble((JsonObject o) -> -o.get("income").getAsDouble()));
        JsonArray result = new JsonArray();
        rows.forEach(result::add);
        return result;
    }

    /** /coin/checkNew: whether the caller's planet changed after timetag, and the time now. */
    private static Object checkNew(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        CoinStore store = store(call.state);
        Account account = store.account(call.state, me.accid);
        JsonObject result = new JsonObject();
        result.addProperty("hasNew", account.lastChange > call.number("timetag", 0));
        result.addProperty("current", store.now());
        return result;
    }

    /**
     * /coin/sync: the latest notice of a friend collecting the caller's coins and of a power
     * change, each after its own timetag, with the timetags to send next time.
     */
    private static Object sync(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        Account account = store(call.state).account(call.state, me.accid);
        long collectTag = call.number("collectRecordTimetag", 0);
        long powerTag = call.number("powerRecordTimetag", 0);
        JsonObject result = new JsonObject();
        for (CollectRecord record : account.collectRecords) {
            if (record.createTime > collectTag && !me.accid.equals(record.collector)) {
                result.add("collectNotify", collectNotice(call.state, record));
                collectTag = record.createTime;
                break;
            }
        }
        if (!account.powerChanges.isEmpty() && account.powerChanges.get(0).createTime > powerTag) {
            PowerChange change = account.powerChanges.get(0);
            result.add("powerNotify", notice(1, "引力变化",
                    change.remark + " 引力+" + (int) change.power, change.createTime));
            powerTag = change.createTime;
        }
        result.addProperty("collectRecordTimetag", collectTag);
        result.addProperty("powerRecordTimetag", powerTag);
        return result;
    }

    /** The notice (type 0) that a friend took coins of the owner's slot. */
    private static JsonObject collectNotice(ApiState state, CollectRecord record) {
        ApiState.User collector = state.user(record.collector);
        String name = collector != null && collector.nick() != null ? collector.nick() : record.collector;
        return notice(0, "星钻被收取", name + " 收取了你 " + CoinStore.round(record.amount) + " 星钻", record.createTime);
    }

    private static JsonObject notice(int type, String title, String content, long time) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("title", title);
        json.addProperty("content", content);
        json.addProperty("timestamp", time);
        json.addProperty("url", "");
        return json;
    }

    /** /app/qtask/getUserTaskList2: the day's tasks, the user tasks and the power tasks. */
    private static Object taskList(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        Account account = store(call.state).account(call.state, me.accid);
        JsonObject result = new JsonObject();
        JsonArray daily = new JsonArray();
        for (Task task : account.dailyTasks) {
            JsonObject json = task(task);
            json.addProperty("awardTip", task.awardTip);
            json.addProperty("job", task.job);
            json.addProperty("jobType", task.jobType);
            daily.add(json);
        }
        result.add("dailyTaskList", daily);
        JsonArray user = new JsonArray();
        for (Task task : account.userTasks) {
            user.add(task(task));
        }
        result.add("userTaskList", user);
        JsonArray power = new JsonArray();
        power.add(powerTask("加入小行星", "初始引力", 1, (int) CoinStore.BASE_POWER, 1, account.joinTime));
        power.add(powerTask("添加好友", "每位好友+" + (int) CoinStore.FRIEND_POWER + "引力，最多"
                        + CoinStore.MAX_FRIEND_BONUS + "位", CoinStore.MAX_FRIEND_BONUS, (int) CoinStore.FRIEND_POWER,
                account.friendBonus >= CoinStore.MAX_FRIEND_BONUS ? 1 : 0, account.joinTime));
        result.add("coinPowerRecordList", power);
        result.add("coinActiveWorkList", new JsonArray());
        return result;
    }

    private static JsonObject task(Task task) {
        JsonObject json = new JsonObject();
        json.addProperty("userTaskId", task.userTaskId);
        json.addProperty("remark", task.remark);
        json.addProperty("type", task.type);
        json.addProperty("uri", "");
        json.addProperty("taskSource", "bima");
        json.addProperty("actionTitle", task.actionTitle);
        JsonObject achieve = new JsonObject();
        achieve.addProperty("status", task.status);
        achieve.addProperty("tips", task.status == 2 ? task.awardTip : "奖励" + CoinStore.round(task.award) + "星钻");
        achieve.addProperty("coin", String.valueOf(CoinStore.round(task.award)));
        json.add("achieve", achieve);
        return json;
    }

    private static JsonObject powerTask(String remark, String tips, int quota, int eng, int status, long time) {
        JsonObject json = new JsonObject();
        json.addProperty("remark", remark);
        json.addProperty("uri", "");
        json.addProperty("power", quota * eng);
        json.addProperty("createTime", time);
        json.addProperty("updateTime", time);
        json.addProperty("type", 0);
        json.addProperty("taskSource", "bima");
        JsonObject achieve = new JsonObject();
        achieve.addProperty("status", status);
        achieve.addProperty("tips", tips);
        achieve.addProperty("quota", quota);
        achieve.addProperty("eng", eng);
        json.add("achieve", achieve);
        return json;
    }

    /**
     * /app/qtask/get: the day's task card, the day's tasks not yet awarded (qTaskList), the first
     * of them also as the card's main task, with the time of the day; an empty list once all are
     * awarded.
     */
    private static Object dayTask(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        Account account = store(call.state).account(call.state, me.accid);
        JsonObject result = new JsonObject();
        JsonArray tasks = new JsonArray();
        for (Task task : account.dailyTasks) {
            if (task.status != 1) {
                JsonObject json = new JsonObject();
                json.addProperty("type", task.type);
                json.addProperty("title", task.remark);
                json.addProperty("description", task.status == 0 ? "去领取" + CoinStore.round(task.award) + "星钻"
                        : task.actionTitle + "，奖励" + CoinStore.round(task.award) + "星钻");
                json.addProperty("icon", "");
                json.addProperty("url", "quanquan://dl/Coin/TaskList");
                tasks.add(json);
            }
        }
        if (tasks.size() > 0) {
            JsonObject main = tasks.get(0).getAsJsonObject().deepCopy();
            main.addProperty("text", "今日任务：" + main.get("title").getAsString());
            result.add("mainTask", main);
        }
        result.add("qTaskList", tasks);
        result.addProperty("time", account.day * CoinStore.DAY);
        return result;
    }

    /** /app/qtask/wonTheAward: the award of a done task goes into the balance, once. */
    private static Object wonTheAward(ApiCall call) throws ApiError {
        ApiState.User me = call.user();
        CoinStore store = store(call.state);
        Account account = store.account(call.state, me.accid);
        long taskId = call.number("taskId", -1);
        List<Task> tasks = call.bool("dailyTask", false) ? account.dailyTasks : account.userTasks;
        for (Task task : tasks) {
            if (task.userTaskId == taskId) {
                if (task.status != 0) {
                    break;
                }
                task.status = 1;
                store.credit(call.state, account, "", task.award, task.remark + "奖励");
                JsonObject result = new JsonObject();
                result.addProperty("award", task.award);
                return result;
            }
        }
        throw new ApiError(AWARD_UNAVAILABLE, "AWARD_UNAVAILABLE");
    }
}
