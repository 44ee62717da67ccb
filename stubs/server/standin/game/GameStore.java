// Stand-in of the game invest server's and the game center server's data (not the real servers):
// investable games, invests, investors and their histories, and the game center's downloadable
// games with their files, all kept in memory. Tests add content through this class.
package standin.game;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Game invest statuses: 0 enrolling (invests taken), 1 and 2 enrolment closed, 3 and 4 drawn.
 * Every public method locks the store.
 */
public final class GameStore {

    public static final int STATUS_ENROLLING = 0;
    public static final int STATUS_CLOSED = 1;
    public static final int STATUS_DRAWN = 3;

    /** Coins (star diamonds) an investor holds when first seen. */
    public static final double STARTING_COINS = 1000;

    private static final GameStore INSTANCE = new GameStore();

    /** One game open for invests (one period of its red packet pool). */
    public static final class InvestGame {
        public int gameInvestId;
        public int gameId;
        public String gameName;
        public String cloudGameCode = "";
        public String icon = "";
        public String videoHeadPic = "";
        public String videoStreamUrl = "";
        public String picUrl = "";
        public String gameType = "";
        public String description = "";
        public String miniDesc;
        public String fileSize = "";
        public int playCount;
        public List<String> tags = new ArrayList<>();
        public List<String> wallPapers = new ArrayList<>();
        public String gameCenterWebViewUrl = "";
        public String shareText = "";
        public double pool;
        public String startTime;
        public String lotteryTime;
        public String awardTime;
        public int status = STATUS_ENROLLING;
        public String period;
        /** Most coins one investor may put in per day. */
        public int investLimit = 100;
        public double taxPerHit = 0.1;
    }

    /** One invest: an investor's coins put into a game. */
    public static final class Order {
        public long orderId;
        public int gameInvestId;
        public Investor investor;
        public int amount;
        public long createTime;
        public double luckyAwardAmount;
        public int luckyRedPackAmount;
    }

    /** Someone who invests, known by the app account (or the token) that signed the requests. */
    public static final class Investor {
        public final String key;
        public String userId;
        public String name;
        public String avatar;
        public double coins = STARTING_COINS;

        Investor(String key) {
            this.key = key;
        }
    }

    /** A game the game center offers for download, with the file served for it. */
    public static final class CenterGame {
        public String gameId;
        public String gameName;
        public String packageName;
        public String version = "1.0.0";
        public String icon = "";
        /** MD5 (lowercase hex) of the signing certificate the authorization page checks. */
        public String signature = "";
        public byte[] data;
        public String md5;
    }

    private final Map<Integer, InvestGame> games = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Investor> investors = new LinkedHashMap<>();
    private final Map<String, Investor> sessions = new LinkedHashMap<>();
    private final Map<String, CenterGame> centerGames = new LinkedHashMap<>();
    private final List<String> servedRanges = new ArrayList<>();
    private long nextId = 1;
    private long bytesPerSecond;

    private GameStore() {
    }

    public static GameStore get() {
        return INSTANCE;
    }

    public synchronized void reset() {
        games.clear();
        orders.clear();
        investors.clear();
        sessions.clear();
        centerGames.clear();
        servedRanges.clear();
        bytesPerSecond = 0;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    // ---- invest games ----

    /**
     * Adds a game enrolling now: enrolment closes in a day, the draw follows an hour later.
     */
    public synchronized InvestGame addInvestGame(String gameName, String miniDesc, double pool) {
        InvestGame game = new InvestGame();
        game.gameInvestId = (int) nextId++;
        game.gameId = game.gameInvestId;
        game.gameName = gameName;
        game.miniDesc = miniDesc;
        game.pool = pool;
        long now = System.currentTimeMillis();
        game.startTime = time(now);
        game.lotteryTime = time(now + 24 * 3600 * 1000L);
        game.awardTime = time(now + 25 * 3600 * 1000L);
        game.period = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(now)) + "期";
        games.put(game.gameInvestId, game);
        return game;
    }

    public synchronized InvestGame game(int gameInvestId) {
        return games.get(gameInvestId);
    }

    /** Games in the order added; only enrolling ones unless all is set. */
    synchronized List<InvestGame> games(boolean all) {
        List<InvestGame> list = new ArrayList<>();
        for (InvestGame game : games.values()) {
            if (all || game.status == STATUS_ENROLLING) {
                list.add(game);
            }
        }
        return list;
    }

    synchronized Order order(long orderId) {
        for (Order order : orders) {
            if (order.orderId == orderId) {
                return order;
            }
        }
        return null;
    }

    /** The investor's orders, newest first. */
    synchronized List<Order> ordersOf(Investor investor) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.investor == investor) {
                list.add(0, order);
            }
        }
        return list;
    }

    synchronized List<Order> ordersOf(int gameInvestId) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.gameInvestId == gameInvestId) {
                list.add(order);
            }
        }
        return list;
    }

    /** Coins the investor put into the game in all, or today only. */
    synchronized int invested(Investor investor, int gameInvestId, boolean todayOnly) {
        String today = time(System.currentTimeMillis()).substring(0, 10);
        int sum = 0;
        for (Order order : orders) {
            if (order.investor == investor && order.gameInvestId == gameInvestId
                    && (!todayOnly || time(order.createTime).startsWith(today))) {
                sum += order.amount;
            }
        }
        return sum;
    }

    synchronized int totalInvested(int gameInvestId) {
        int sum = 0;
        for (Order order : ordersOf(gameInvestId)) {
            sum += order.amount;
        }
        return sum;
    }

    /** Investors of the game with the coins each put in, most recent investor first. */
    synchronized List<Map.Entry<Investor, Integer>> investorsOf(int gameInvestId) {
        LinkedHashMap<Investor, Integer> sums = new LinkedHashMap<>();
        List<Order> list = ordersOf(gameInvestId);
        for (int i = list.size() - 1; i >= 0; i--) {
            Order order = list.get(i);
            Integer sum = sums.get(order.investor);
            sums.put(order.investor, (sum == null ? 0 : sum) + order.amount);
        }
        return new ArrayList<>(sums.entrySet());
    }

    synchronized int attendCount(int gameInvestId) {
        return investorsOf(gameInvestId).size();
    }

    synchronized long lastInvestTime(Investor investor, int gameInvestId) {
        long last = 0;
        for (Order order : ordersOf(gameInvestId)) {
            if (order.investor == investor) {
                last = Math.max(last, order.createTime);
            }
        }
        return last;
    }

    /** 1-based rank of the investor's coins within the game, 0 when not invested. */
    synchronized int rank(Investor investor, int gameInvestId) {
        List<Map.Entry<Investor, Integer>> list = investorsOf(gameInvestId);
        Collections.sort(list, (a, b) -> b.getValue() - a.getValue());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey() == investor) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Puts the investor's coins into the game: the game must be enrolling, the amount positive,
     * within today's remaining limit and the investor's coins. The coins go into the pool.
     */
    synchronized Order invest(Investor investor, int gameInvestId, int amount) throws GameError {
        InvestGame game = games.get(gameInvestId);
        if (game == null) {
            throw new GameError(404, "游戏不存在");
        }
        if (game.status != STATUS_ENROLLING) {
            throw new GameError(4001, "报名已截止");
        }
        if (amount <= 0) {
            throw new GameError(4002, "投入数量无效");
        }
        if (amount > game.investLimit - invested(investor, gameInvestId, true)) {
            throw new GameError(4003, "超过今日可投上限");
        }
        if (amount > investor.coins) {
            throw new GameError(4004, "星钻不足");
        }
        investor.coins -= amount;
        game.pool += amount;
        Order order = new Order();
        order.orderId = nextId++;
        order.gameInvestId = gameInvestId;
        order.investor = investor;
        order.amount = amount;
        order.createTime = System.currentTimeMillis();
        orders.add(order);
        return order;
    }

    /** Another investor (known by key, shown as name) puts amount coins into the game. */
    public synchronized Order investAs(String key, String name, int gameInvestId, int amount) {
        Investor investor = investor(key);
        investor.name = name;
        try {
            return invest(investor, gameInvestId, amount);
        } catch (GameError e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Draws the game: its pool is shared among its invests in proportion to their coins (each
     * share rounded down to the cent), and every invest that wins a share holds one red packet.
     */
    public synchronized void draw(int gameInvestId) {
        InvestGame game = games.get(gameInvestId);
        int total = totalInvested(gameInvestId);
        game.status = STATUS_DRAWN;
        for (Order order : ordersOf(gameInvestId)) {
            order.luckyAwardAmount = total == 0 ? 0 : Math.floor(game.pool * order.amount * 100 / total) / 100;
            order.luckyRedPackAmount = order.luckyAwardAmount > 0 ? 1 : 0;
        }
    }

    // ---- investors ----

    synchronized Investor session(String sessionKey) {
        return sessionKey == null ? null : sessions.get(sessionKey);
    }

    /** Starts a session for the investor and returns its key. */
    synchronized String newSession(Investor investor) {
        String key = "gc-" + Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
        sessions.put(key, investor);
        return key;
    }

    /** The investor of that key, made (with starting coins) when first seen. */
    public synchronized Investor investor(String key) {
        Investor investor = investors.get(key);
        if (investor == null) {
            investor = new Investor(key);
            investor.userId = key;
            investor.name = "用户" + key.substring(Math.max(0, key.length() - 4));
            investor.avatar = "";
            investors.put(key, investor);
        }
        return investor;
    }

    // ---- game center ----

    /**
     * Adds a downloadable game whose file holds size bytes (the same bytes for the same game id
     * and size).
     */
    public synchronized CenterGame addCenterGame(String gameId, String gameName, String packageName, int size) {
        CenterGame game = new CenterGame();
        game.gameId = gameId;
        game.gameName = gameName;
        game.packageName = packageName;
        game.data = new byte[size];
        new Random(gameId.hashCode()).nextBytes(game.data);
        game.md5 = md5(game.data);
        centerGames.put(gameId, game);
        return game;
    }

    synchronized List<CenterGame> centerGames() {
        return new ArrayList<>(centerGames.values());
    }

    public synchronized CenterGame centerGame(String gameId) {
        return centerGames.get(gameId);
    }

    /** The Range headers the file server answered, as "gameId bytes=a-b", oldest first. */
    public synchronized List<String> servedRanges() {
        return new ArrayList<>(servedRanges);
    }

    synchronized void served(String gameId, String range) {
        servedRanges.add(gameId + " " + range);
    }

    /** Limits how fast each file response is sent (0: as fast as it goes). */
    public synchronized void setBytesPerSecond(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    synchronized long bytesPerSecond() {
        return bytesPerSecond;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refused request: its code and message go into the answer's envelope. */
    static final class GameError extends Exception {
        final int code;

        GameError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
