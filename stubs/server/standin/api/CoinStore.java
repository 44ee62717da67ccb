// Stand-in of the app's API server (not the real server): the coin game state that the coin and
// /app/qtask endpoints keep in memory.
package standin.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One coin account per user, made when anyone first asks for it. An account produces a slot of
 * coins every SLOT_PERIOD of the store's clock (at most MAX_SLOTS uncollected); the owner moves a
 * slot's coins into the balance, a friend may take STEAL_SHARE of a slot's first amount once, as
 * long as the slot keeps STEAL_FLOOR of it. Power is BASE_POWER plus FRIEND_POWER per friend (up
 * to MAX_FRIEND_BONUS friends) and sets how much a slot holds. Every change is a record: collect
 * records per slot owner, coin transactions and power records per account.
 */
public final class CoinStore {
    static final long SLOT_PERIOD = 60 * 60 * 1000L;
    static final int MAX_SLOTS = 12;
    static final int WELCOME_SLOTS = 3;
    static final float WELCOME_COINS = 0.5f;
    static final float BASE_POWER = 100f;
    static final float FRIEND_POWER = 10f;
    static final int MAX_FRIEND_BONUS = 5;
    static final float STEAL_SHARE = 0.1f;
    static final float STEAL_FLOOR = 0.5f;
    static final int MAX_STEALS_PER_DAY = 10;
    static final long WEEK = 7 * 24 * 60 * 60 * 1000L;
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** A slot of coins waiting to be collected. */
    static final class Slot {
        final int slotNum;
        final float coins;
        float leftCoins;
        final long createTime;
        final String jobId;
        final Set<String> stolenBy = new HashSet<>();

        Slot(int slotNum, float coins, long createTime, String jobId) {
            this.slotNum = slotNum;
            this.coins = coins;
            this.leftCoins = coins;
            this.createTime = createTime;
            this.jobId = jobId;
        }
    }

    /** One collection of a slot's coins, kept by the slot's owner. */
    static final class CollectRecord {
        String owner;
        String collector;
        float amount;
        long createTime;
    }

    /** One change of an account's balance. */
    static final class Transaction {
        String transferId;
        String from;
        String to;
        float amount;
        int type;
        String title;
        long createTime;
    }

    /** One change of an account's power. */
    static final class PowerChange {
        String remark;
        float power;
        long createTime;
    }

    /** A task of the task list: daily (entering the planet, chatting) or a user task. */
    static final class Task {
        long userTaskId;
        final String key;
        final String remark;
        final int type;
        final String job;
        final int jobType;
        final String actionTitle;
        final String awardTip;
        final float award;
        final boolean daily;
        /** 2 not done, 0 done and waiting for its award, 1 awarded. */
        int status = 2;

        Task(String key, String remark, int type, String job, int jobType, String actionTitle, String awardTip,
             float award, boolean daily) {
            this.key = key;
            this.remark = remark;
            this.type = type;
            this.job = job;
            this.jobType = jobType;
            this.actionTitle = actionTitle;
            this.awardTip = awardTip;
            this.award = award;
            this.daily = daily;
        }
    }

    /** The coin game state of one user. */
    static final class Account {
        final String accid;
        final long joinSeq;
        final long joinTime;
        float coin;
        long lastProduced;
        int nextSlotNum = 1;
        final Map<Integer, Slot> slots = new LinkedHashMap<>();
        final List<CollectRecord> collectRecords = new ArrayList<>();
        final List<Transaction> transactions = new ArrayList<>();
        final List<PowerChange> powerChanges = new ArrayList<>();
        int friendBonus;
        long lastChange;
        long day = -1;
        final List<Task> dailyTasks = new ArrayList<>();
        final List<Task> userTasks = new ArrayList<>();
        final List<Long> steals = new ArrayList<>();

        Account(String accid, long joinSeq, long joinTime) {
            this.accid = accid;
            this.joinSeq = joinSeq;
            this.joinTime = joinTime;
            this.lastProduced = joinTime;
        }

        float power() {
            return BASE_POWER + FRIEND_POWER * friendBonus;
        }
    }

    final Map<String, Account> accounts = new HashMap<>();
    private long nextJoinSeq = 1;
    private long clockOffset;
    private long lastTime;

    /** The store's clock: the stand-in's time plus what tests have advanced it by. */
    long now() {
        return ApiState.now() + clockOffset;
    }

    void advance(long millis) {
        clockOffset += millis;
    }

    /** now(), but later than every time handed out before, so records keep a strict order. */
    long stamp() {
        long t = Math.max(now(), lastTime + 1);
        lastTime = t;
        return t;
    }

    boolean hasAccount(String accid) {
        return accounts.containsKey(accid);
    }

    /** The account of accid, made (with its welcome slots and first power record) on first use. */
    Account account(ApiState state, String accid) {
        Account account = accounts.get(accid);
        if (account == null) {
            long t = stamp();
            account = new Account(accid, nextJoinSeq++, t);
            accounts.put(accid, account);
            for (int i = 0; i < WELCOME_SLOTS; i++) {
                addSlot(account, WELCOME_COINS, t, "SLOT_AWARD_JOIN");
            }
            power(account, "加入小行星", BASE_POWER);
        }
        update(state, account);
        return account;
    }

    /** Brings the account up to the clock: produced slots, friend power and the day's tasks. */
    private void update(ApiState state, Account account) {
        long now = now();
        while (account.lastProduced + SLOT_PERIOD <= now) {
            account.lastProduced += SLOT_PERIOD;
            if (account.slots.size() < MAX_SLOTS) {
                addSlot(account, round(account.power() / 100f), account.lastProduced, "SLOT_PRODUCE");
            }
        }
        int friends = Math.min(MAX_FRIEND_BONUS, state.friendsOf(account.accid).size());
        while (account.friendBonus < friends) {
            account.friendBonus++;
            power(account, "添加好友", FRIEND_POWER);
        }
        long day = now / DAY;
        if (account.day != day) {
            account.day = day;
            account.dailyTasks.clear();
            account.dailyTasks.add(new Task("enter", "每日进入小行星", 6, "", 0, "去进入",
                    "今日进入小行星奖励已到账，快来领取吧", 0.5f, true));
            account.dailyTasks.add(new Task("chat", "每日与好友聊天", 1, "SOCIAL", 1, "去聊天",
                    "完成一次来回对话可领取", 0.2f, true));
            for (Task task : account.dailyTasks) {
                task.userTaskId = state.nextId();
            }
        }
        if (account.userTasks.isEmpty()) {
            Task friend = new Task("friend", "添加一位好友", 1, "", 0, "去添加", "添加好友后可领取", 1f, false);
            friend.userTaskId = state.nextId();
            account.userTasks.add(friend);
        }
        for (Task task : account.userTasks) {
            if (task.status == 2 && "friend".equals(task.key) && friends > 0) {
                task.status = 0;
            }
        }
    }

    private void addSlot(Account account, float coins, long time, String jobId) {
        Slot slot = new Slot(account.nextSlotNum++, coins, time, jobId);
        account.slots.put(slot.slotNum, slot);
        account.lastChange = Math.max(account.lastChange, time);
    }

    private void power(Account account, String remark, float power) {
        PowerChange change = new PowerChange();
        change.remark = remark;
        change.power = power;
        change.createTime = stamp();
        account.powerChanges.add(0, change);
        account.lastChange = Math.max(account.lastChange, change.createTime);
    }

    /** Marks the day's entering task done; called when the owner opens their own planet. */
    void entered(Account account) {
        for (Task task : account.dailyTasks) {
            if ("enter".equals(task.key) && task.status == 2) {
                task.status = 0;
            }
        }
    }

    /** Whether viewer may take coins from slot now, else the ResponseCode that says why not. */
    int stealCheck(ApiState state, Account owner, Slot slot, String viewer) {
        if (!state.isFriend(owner.accid, viewer)) {
            return -705;
        }
        if (slot.stolenBy.contains(viewer)) {
            return -703;
        }
        if (slot.leftCoins - stealAmount(slot) < slot.coins * STEAL_FLOOR - 0.000001f) {
            return -705;
        }
        return 0;
    }

    static float stealAmount(Slot slot) {
        return round(slot.coins * STEAL_SHARE);
    }

    /** Steals today of the collector, as the daily limit counts them. */
    int stealsToday(Account collector) {
        long since = now() - DAY;
        int count = 0;
        for (long t : collector.steals) {
            if (t > since) {
                count++;
            }
        }
        return count;
    }

    CollectRecord record(Account owner, String collector, float amount) {
        CollectRecord record = new CollectRecord();
        record.owner = owner.accid;
        record.collector = collector;
        record.amount = amount;
        record.createTime = stamp();
        owner.collectRecords.add(0, record);
        return record;
    }

    Transaction credit(ApiState state, Account account, String from, float amount, String title) {
        account.coin = round(account.coin + amount);
        Transaction tx = new Transaction();
        tx.transferId = "T" + state.nextId();
        tx.from = from;
        tx.to = account.accid;
        tx.amount = amount;
        tx.type = 1;
        tx.title = title;
        tx.createTime = stamp();
        account.transactions.add(0, tx);
        return tx;
    }

    /** Income of accid's collections in the week before now. */
    float weekIncome(String accid) {
        long since = now() - WEEK;
        float sum = 0;
        for (Account owner : accounts.values()) {
            for (CollectRecord record : owner.collectRecords) {
                if (accid.equals(record.collector) && record.createTime > since) {
                    sum += record.amount;
                }
            }
        }
        return round(sum);
    }

    static float round(float value) {
        return new BigDecimal(Float.toString(value)).setScale(5, RoundingMode.HALF_UP).floatValue();
    }
}
