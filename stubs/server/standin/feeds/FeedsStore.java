// Stand-in state of the feeds content server (not the real server): news, official accounts,
// comments, content and goods investments, wallets and uploaded report actions, in memory.
package standin.feeds;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The content and the per-user state that FeedsServer answers from. Tests add content through the
 * add* methods (ids are numeric strings, as the app parses news ids as numbers) and read what the
 * app did through the getters. All methods lock the store; FeedsServer also runs each call under
 * the same lock.
 */
public final class FeedsStore {

    public static final String ARTICLE = "article";
    public static final String PICSET = "picset";
    public static final String VIDEO = "video";

    private static final FeedsStore INSTANCE = new FeedsStore();

    public static FeedsStore get() {
        return INSTANCE;
    }

    /** A news item: article, picture set or video. */
    public static final class News {
        public String id;
        public String type = ARTICLE;
        public String title;
        public String summary = "";
        /** Body of the article page (HTML paragraphs). */
        public String content = "";
        public String officialId;
        public long publishTime;
        public final List<String> images = new ArrayList<>();
        /** Pictures of a picture set with their notes. */
        public final List<String[]> pictures = new ArrayList<>();
        public String videoUrl;
        public int readNum;
        public boolean allowInvest = true;
        public boolean allowComment = true;
        /** Income rate of a content investment in this news. */
        public double estimateYield = 0.05;
        public int investLimit = 100;
        public long lotteryTime;
        public final Set<String> likedBy = new LinkedHashSet<>();
        public int shares;
    }

    public static final class Official {
        public String id;
        public String name;
        public String iconUrl;
        public String intro = "";
    }

    public static final class Sku {
        public long skuId;
        public double price;
        public String display;
        public final Map<String, String> specs = new LinkedHashMap<>();
        public int stock = 10;
    }

    public static final class Goods {
        public long investId;
        public String productId;
        public String name;
        public String period = "1";
        public String picUrl;
        public double price;
        public double originalPrice;
        public double pool;
        public double commissions = 1;
        public int status;
        public long lotteryTime;
        public long awardTime;
        public int investLimit = 100;
        public double hitRate = 0.1;
        public double taxRate = 0.1;
        public final List<Sku> skus = new ArrayList<>();
    }

    public static final class Comment {
        public String id;
        public String infoId;
        public String userId;
        public String nick;
        public String avatar;
        public String content;
        public long time;
        /** Root comment of a reply (null for a comment). */
        public String rootId;
        /** The comment or reply that a reply answers (null for a comment). */
        public Comment replyTo;
        public final Set<String> likedBy = new LinkedHashSet<>();
    }

    /** A content investment: status 1 while it runs, -1 once exited. */
    public static final class Invest {
        public long id;
        public String newsId;
        public String userId;
        public int amount;
        public long createTime;
        public int status = 1;
        public double profit;
        public double tax;
        public long exitTime;
    }

    public static final class GoodsInvest {
        public long id;
        public long goodsId;
        public String userId;
        public int amount;
        public long createTime;
    }

    /** A user of the feeds server, keyed by the app account id (or the token when unknown). */
    public static final class Account {
        public final String userId;
        public String nick;
        public String avatar = "";
        /** 星钻 balance. */
        public double currency = 100;
        /** 在途金 (money on the way), in yuan. */
        public double onTheWay;
        public final Set<String> follows = new LinkedHashSet<>();
        final Set<String> servedNews = new LinkedHashSet<>();
        int goodsCursor;

        Account(String userId) {
            this.userId = userId;
            this.nick = userId;
        }
    }

    private long nextId = 1000;
    private final Map<String, News> news = new LinkedHashMap<>();
    private final Map<String, Official> officials = new LinkedHashMap<>();
    private final Map<Long, Goods> goods = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Invest> invests = new ArrayList<>();
    private final List<GoodsInvest> goodsInvests = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<String> reportUploads = new ArrayList<>();
    /** Red packet of the next content investment (0 = none). */
    private double nextReward;
    /** Holding time (seconds) before a content investment may be exited. */
    private long investHoldSeconds;
    private double exitTaxRate = 0.1;

    private FeedsStore() {
        seed();
    }

    /** Drops everything and puts the default content back. */
    public synchronized void reset() {
        news.clear();
        officials.clear();
        goods.clear();
        comments.clear();
        invests.clear();
        goodsInvests.clear();
        accounts.clear();
        reportUploads.clear();
        nextReward = 0;
        investHoldSeconds = 0;
        exitTaxRate = 0.1;
        seed();
    }

    /** Drops all content and state without seeding, for tests that add their own. */
    public synchronized void clear() {
        reset();
        news.clear();
        officials.clear();
        goods.clear();
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    // ---- content ----

    public synchronized News addNews(String type, String title, String officialId, long publishTime) {
        News item = new News();
        item.id = newId();
        item.type = type;
        item.title = title;
        item.summary = title;
        item.officialId = officialId;
        item.publishTime = publishTime;
        item.lotteryTime = publishTime + 24 * 3600_000L;
        item.content = "<p>" + title + "</p>";
        item.images.add("img/" + item.id + ".png");
        if (PICSET.equals(type)) {
            for (int i = 1; i <= 3; i++) {
                item.pictures.add(new String[]{"img/" + item.id + "-" + i + ".png", title + " " + i});
            }
        } else if (VIDEO.equals(type)) {
            item.videoUrl = "video/" + item.id + ".mp4";
        }
        news.put(item.id, item);
        return item;
    }

    public synchronized News news(String id) {
        return id == null ? null : news.get(id);
    }

    /** Newest first. */
    public synchronized List<News> allNews() {
        List<News> list = new ArrayList<>(news.values());
        list.sort((a, b) -> Long.compare(b.publishTime, a.publishTime));
        return list;
    }

    public synchronized Official addOfficial(String name) {
        Official official = new Official();
        official.id = newId();
        official.name = name;
        official.intro = name + "的公众号";
        official.iconUrl = "img/official-" + official.id + ".png";
        officials.put(official.id, official);
        return official;
    }

    public synchronized Official official(String id) {
        return id == null ? null : officials.get(id);
    }

    public synchronized List<Official> officials() {
        return new ArrayList<>(officials.values());
    }

    public synchronized Goods addGoods(String name, double price, double pool) {
        Goods item = new Goods();
        item.investId = Long.parseLong(newId());
        item.productId = "p" + item.investId;
        item.name = name;
        item.price = price;
        item.originalPrice = round2(price * 1.2);
        item.pool = pool;
        item.picUrl = "img/goods-" + item.investId + ".png";
        item.lotteryTime = System.currentTimeMillis() + 24 * 3600_000L;
        item.awardTime = item.lotteryTime + 3600_000L;
        Sku sku = new Sku();
        sku.skuId = Long.parseLong(newId());
        sku.price = price;
        sku.display = "默认";
        sku.specs.put("规格", "默认");
        item.skus.add(sku);
        goods.put(item.investId, item);
        return item;
    }

    public synchronized Goods goods(long investId) {
        return goods.get(investId);
    }

    public synchronized Goods goodsByProduct(String productId) {
        for (Goods item : goods.values()) {
            if (item.productId.equals(productId)) {
                return item;
            }
        }
        return null;
    }

    public synchronized List<Goods> allGoods() {
        return new ArrayList<>(goods.values());
    }

    public synchronized Sku sku(long skuId) {
        for (Goods item : goods.values()) {
            for (Sku sku : item.skus) {
                if (sku.skuId == skuId) {
                    return sku;
                }
            }
        }
        return null;
    }

    // ---- accounts ----

    public synchronized Account account(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            account = new Account(userId);
            accounts.put(userId, account);
        }
        return account;
    }

    public synchronized void setNextReward(double reward) {
        nextReward = reward;
    }

    public synchronized void setInvestHoldSeconds(long seconds) {
        investHoldSeconds = seconds;
    }

    public synchronized double exitTaxRate() {
        return exitTaxRate;
    }

    public synchronized long investHoldSeconds() {
        return investHoldSeconds;
    }

    /** The JSON bodies that the app uploaded to the report endpoint, in order. */
    public synchronized List<String> reportUploads() {
        return new ArrayList<>(reportUploads);
    }

    synchronized void addReportUpload(String body) {
        reportUploads.add(body);
    }

    // ---- feed ----

    /**
     * The next page of the hot feed for the user: the newest items that the user was not served
     * yet (each item is served once), at most pageSize.
     */
    public synchronized List<News> nextHotPage(String userId, int pageSize) {
        Account account = account(userId);
        List<News> page = new ArrayList<>();
        for (News item : allNews()) {
            if (page.size() >= pageSize) {
                break;
            }
            if (account.servedNews.add(item.id)) {
                page.add(item);
            }
        }
        return page;
    }

    /** The official's news older than the cursor (publish time, then id), newest first. */
    public synchronized List<News> officialNews(String officialId, Long publishTime, String lastId, int pageSize) {
        List<News> page = new ArrayList<>();
        boolean passed = lastId == null || lastId.isEmpty();
        for (News item : allNews()) {
            if (!item.officialId.equals(officialId)) {
                continue;
            }
            if (!passed) {
                passed = item.id.equals(lastId);
                continue;
            }
            if (publishTime != null && item.publishTime > publishTime) {
                continue;
            }
            if (page.size() < pageSize) {
                page.add(item);
            }
        }
        return page;
    }

    public synchronized News newestOf(String officialId) {
        for (News item : allNews()) {
            if (item.officialId.equals(officialId)) {
                return item;
            }
        }
        return null;
    }

    public synchronized List<News> related(String newsId, String type, int count) {
        List<News> list = new ArrayList<>();
        for (News item : allNews()) {
            if (list.size() < count && item.type.equals(type) && !item.id.equals(newsId)) {
                list.add(item);
            }
        }
        return list;
    }

    // ---- comments ----

    public synchronized Comment addComment(String infoId, String userId, String content, String replyToId) {
        Account account = account(userId);
        Comment comment = new Comment();
        comment.id = newId();
        comment.infoId = infoId;
        comment.userId = userId;
        comment.nick = account.nick;
        comment.avatar = account.avatar;
        comment.content = content;
        comment.time = System.currentTimeMillis();
        Comment replyTo = replyToId == null || replyToId.isEmpty() ? null : comments.get(replyToId);
        if (replyTo != null) {
            comment.replyTo = replyTo;
            comment.rootId = replyTo.rootId != null ? replyTo.rootId : replyTo.id;
        }
        comments.put(comment.id, comment);
        return comment;
    }

    public synchronized Comment comment(String id) {
        return id == null ? null : comments.get(id);
    }

    public synchronized boolean deleteComment(String id) {
        Comment comment = comments.remove(id);
        if (comment == null) {
            return false;
        }
        comments.values().removeIf(c -> id.equals(c.rootId));
        return true;
    }

    /** Top-level comments of a news item, newest first. */
    public synchronized List<Comment> comments(String infoId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.infoId.equals(infoId) && comment.rootId == null) {
                list.add(comment);
            }
        }
        list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        return list;
    }

    /** Replies under a comment, oldest first. */
    public synchronized List<Comment> replies(String rootId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (rootId.equals(comment.rootId)) {
                list.add(comment);
            }
        }
        return list;
    }

    public synchronized int commentCount(String infoId) {
        int n = 0;
        for (Comment comment : comments.values()) {
            if (comment.infoId.equals(infoId)) {
                n++;
            }
        }
        return n;
    }

    // ---- content investments ----

    public synchronized Invest activeInvest(String userId, String newsId) {
        for (Invest invest : invests) {
            if (invest.userId.equals(userId) && invest.newsId.equals(newsId) && invest.status == 1) {
                return invest;
            }
        }
        return null;
    }

    public synchronized List<Invest> invests(String userId) {
        List<Invest> list = new ArrayList<>();
        for (Invest invest : invests) {
            if (userId == null || invest.userId.equals(userId)) {
                list.add(invest);
            }
        }
        Collections.reverse(list);
        return list;
    }

    public synchronized List<Invest> investsOf(String newsId) {
        List<Invest> list = new ArrayList<>();
        for (Invest invest : invests) {
            if (invest.newsId.equals(newsId)) {
                list.add(invest);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * Invests amount 星钻 of the user in the news item. Returns the red packet of the investment;
     * throws FeedsError when the rules refuse it.
     */
    public synchronized double invest(String userId, String newsId, int amount) throws FeedsError {
        News item = news(newsId);
        if (item == null) {
            throw new FeedsError(404, "内容不存在");
        }
        if (!item.allowInvest) {
            throw new FeedsError(4005, "该内容暂不支持投资");
        }
        if (activeInvest(userId, newsId) != null) {
            throw new FeedsError(4006, "你已投资过该内容");
        }
        Account account = account(userId);
        if (amount <= 0) {
            throw new FeedsError(4001, "投资数量无效");
        }
        if (amount > item.investLimit) {
            throw new FeedsError(4002, "超过投资上限");
        }
        if (amount > account.currency) {
            throw new FeedsError(4003, "星钻不足");
        }
        account.currency -= amount;
        Invest invest = new Invest();
        invest.id = Long.parseLong(newId());
        invest.newsId = newsId;
        invest.userId = userId;
        invest.amount = amount;
        invest.createTime = System.currentTimeMillis() - 1;
        invest.profit = round2(amount * item.estimateYield);
        invests.add(invest);
        double reward = nextReward;
        nextReward = 0;
        account.onTheWay = round2(account.onTheWay + reward);
        return reward;
    }

    /** Exits the user's running investment in the news item; returns the 星钻 given back. */
    public synchronized BigDecimal exit(String userId, String newsId) throws FeedsError {
        Invest invest = activeInvest(userId, newsId);
        if (invest == null) {
            throw new FeedsError(4007, "没有进行中的投资");
        }
        if (System.currentTimeMillis() - invest.createTime <= investHoldSeconds * 1000) {
            throw new FeedsError(4008, "投资时间太短，暂不能退出");
        }
        BigDecimal tax = BigDecimal.valueOf(invest.amount).multiply(BigDecimal.valueOf(exitTaxRate)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal back = BigDecimal.valueOf(invest.amount).subtract(tax);
        invest.status = -1;
        invest.tax = tax.doubleValue();
        invest.exitTime = System.currentTimeMillis();
        account(userId).currency += back.doubleValue();
        return back;
    }

    // ---- goods investments ----

    public synchronized GoodsInvest investGoods(String userId, long investId, int amount) throws FeedsError {
        Goods item = goods(investId);
        if (item == null) {
            throw new FeedsError(404, "商品不存在");
        }
        Account account = account(userId);
        if (amount <= 0 || amount > item.investLimit) {
            throw new FeedsError(4002, "投资数量无效");
        }
        if (amount > account.currency) {
            throw new FeedsError(4003, "星钻不足");
        }
        account.currency -= amount;
        GoodsInvest invest = new GoodsInvest();
        invest.id = Long.parseLong(newId());
        invest.goodsId = investId;
        invest.userId = userId;
        invest.amount = amount;
        invest.createTime = System.currentTimeMillis();
        goodsInvests.add(invest);
        item.pool = round2(item.pool + amount * 0.01);
        return invest;
    }

    /** Newest first; userId null gives everyone's. */
    public synchronized List<GoodsInvest> goodsInvests(Long investId, String userId) {
        List<GoodsInvest> list = new ArrayList<>();
        for (GoodsInvest invest : goodsInvests) {
            if ((investId == null || invest.goodsId == investId) && (userId == null || invest.userId.equals(userId))) {
                list.add(invest);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The next page of investable goods for the user; reset starts again from the first. */
    public synchronized List<Goods> nextGoodsPage(String userId, int pageSize, boolean reset) {
        Account account = account(userId);
        if (reset) {
            account.goodsCursor = 0;
        }
        List<Goods> all = allGoods();
        List<Goods> page = new ArrayList<>();
        while (account.goodsCursor < all.size() && page.size() < pageSize) {
            page.add(all.get(account.goodsCursor++));
        }
        return page;
    }

    public static final class FeedsError extends Exception {
        public final int code;

        public FeedsError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static double round2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---- default content ----

    private void seed() {
        long now = System.currentTimeMillis();
        Official tech = addOfficial("科技前沿");
        Official life = addOfficial("生活笔记");
        String[] titles = {"新款手机评测", "城市骑行指南", "周末去哪儿", "家常菜十道", "AI 改变工作方式",
                "读书笔记：时间简史", "跑步入门", "摄影构图技巧", "露营装备清单", "咖啡的学问",
                "旧物改造", "北方的冬天", "极简生活", "电动车选购", "夜空观星", "宠物日常",
                "城市公园", "烘焙入门", "徒步路线推荐", "手账分享", "博物馆一日游", "地铁里的故事",
                "秋天的颜色", "编程学习路线", "海边小镇"};
        for (int i = 0; i < titles.length; i++) {
            String type = i % 5 == 3 ? PICSET : i % 5 == 4 ? VIDEO : ARTICLE;
            News item = addNews(type, titles[i], (i % 2 == 0 ? tech : life).id, now - (i + 1) * 600_000L);
            if (ARTICLE.equals(type) && i % 3 == 0) {
                item.images.add("img/" + item.id + "-b.png");
                item.images.add("img/" + item.id + "-c.png");
            }
            item.readNum = 100 + i * 7;
            item.content = "<p>" + titles[i] + "</p><p>这是一篇示例文章，内容由测试服务器提供。</p>";
        }
        addGoods("蓝牙耳机", 199, 50);
        addGoods("保温杯", 89, 20);
        addGoods("双肩背包", 259, 80);
    }
}
