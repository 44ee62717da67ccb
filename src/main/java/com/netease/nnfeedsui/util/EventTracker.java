/*
 * Sends analytics events through the DATracker singleton, looking up each caller's event code in a
 * static table of id and name pairs. The table stays empty until flush runs, either directly or
 * through initUser, which also pushes user profile fields; until then, and for any code without an
 * entry, nothing is sent and no error is raised. Every event carries its code under "mark", the
 * configured name under "name" when that name is non-empty, and then the caller's parameters,
 * which are merged last and so replace those two keys if they reuse them. The many track methods
 * only fix a code and build a parameter map for one screen action, then pass through trackEvent4
 * or trackEventWithMap to doTrack. Exceptions thrown inside the DATracker calls are caught and
 * printed, but argument errors raised while building parameters reach the caller.
 */
package com.netease.nnfeedsui.util;

import android.content.Context;
import android.util.ArrayMap;

import com.netease.base.common.util.StringUtil2;
import com.netease.mobidroid.DATracker;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点事件追踪
 */
public class EventTracker {
    /**
     * Registry from event code to its DA id and name, shared by every lookup. In this class it is
     * written only by handing it to EventCodeTable in flush.
     */
    private static Map<String, EventConfig> eventMap = new ArrayMap<>();

    /**
     * Lets EventCodeTable put its code-to-config entries into the shared map. Until this has run,
     * trackEvent4 and trackEventWithMap find no config and drop every event.
     */
    public static void flush() {
        EventCodeTable.registerEvents(eventMap);
    }

    /**
     * Registers the event table before pushing profile data, so events tracked after this call
     * resolve. The context argument is not used.
     */
    public static void initUser(Context context, NNUser user) {
        flush();
        setUserInfo(user);
    }

    /**
     * Copies user id, nickname, account and phone into a property map for DATracker's people
     * profile, and also passes account and nickname to their own setters. A null user or a missing
     * DATracker instance means nothing is sent; any exception is printed and swallowed.
     */
    public static void setUserInfo(NNUser user) {
        try {
            if (user != null && null != DATracker.getInstance()) {
                DATracker.People people = DATracker.getInstance().getPeople();
                Map<String, String> propertyMap = new ArrayMap<>();
                propertyMap.put("userId", user.getUserId());
                propertyMap.put("userName", user.getNickName());
                propertyMap.put("account", user.getAccount());
                propertyMap.put("telephone", user.getTelPhone());
                people.setAccount(user.getAccount());
                people.setRealName(user.getNickName());
                people.set(propertyMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Per-code entry in the registry: eventId is the id handed to DATracker.trackEvent, and
     * eventName is sent as the "name" parameter when it is non-empty.
     */
    public static class EventConfig {
        String eventId;
        String eventName;

        public EventConfig(String eventId, String eventName) {
            this.eventId = eventId;
            this.eventName = eventName;
        }
    }

    /**
     * Sends a code's event with only the base parameters. An empty code returns at once, and a
     * code missing from the registry sends nothing.
     */
    public static void trackEvent4(String eventCode) {
        if (StringUtil2.isEmpty(eventCode)) {
            return;
        }

        EventConfig config = eventMap.get(eventCode);
        if (null != config) {
            doTrack(eventCode, config.eventId, config.eventName, null);
        }
    }

    /** Same as trackEvent4: the code's event with the base parameters only. */
    public static void trackEvent(String eventCode) {
        trackEvent4(eventCode);
    }

    /** Same as trackEvent4. */
    public static void onEvent(String eventCode) {
        trackEvent4(eventCode);
    }

    /**
     * 通用事件埋点方法
     *
     * @param eventCode 自行在 {@link EventCodeTable} 添加事件id、名称的映射
     * @param values    每项为key、value两个元素，其余长度的项被忽略
     */
    public static void trackEventWithParams(String eventCode, String[]... values) {
        // Calling with no pairs yields a zero-length array, so this falls back to the plain event
        // without a parameter map.
        if (null == values || values.length < 1) {
            trackEvent4(eventCode);
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Only two-element entries become parameters: {"a","1"}, {"b"} and {"c","2","3"} give
        // {a=1}. A later pair with the same key overwrites an earlier one, and each entry must be
        // non-null because its length is read.
        for (String[] str : values) {
            if (str.length == 2) {
                params.put(str[0], str[1]);
            }
        }
        trackEventWithMap(eventCode, params);
    }

    /**
     * Same lookup as trackEvent4, but the caller's map is forwarded; it may be null, and keys
     * "mark" or "name" in it replace the base values.
     */
    public static void trackEventWithMap(String eventCode, Map<String, String> params) {
        if (StringUtil2.isEmpty(eventCode)) {
            return;
        }

        EventConfig config = eventMap.get(eventCode);
        if (null != config) {
            doTrack(eventCode, config.eventId, config.eventName, params);
        }
    }


    /**
     * 公共主页_页面加载
     */
    public static void trackPubPageLoad() {
        EventTracker.trackEvent4("0010003");
    }

    /**
     * 公共主页_点击关注
     */
    public static void trackPubPageFollowClick() {
        EventTracker.trackEvent4("0010002");
    }

    /**
     * 公共主页_停留时长
     */
    public static void trackPubPageDuration(Long duration) {
        // duration must be non-null because toString is called on it; the same holds for every
        // Duration method below. The value is sent as plain text under "dur".
        HashMap<String, String> params = new HashMap<>();
        params.put("dur", duration.toString());
        EventTracker.trackEventWithMap("0010004", params);
    }

    /**
     * 公共主页_上拉加载
     */
    public static void trackPubPageLoadMore() {
        EventTracker.trackEvent4("0010008");
    }

    /**
     * 公共主页_点击已关注按钮取消关注
     */
    public static void trackPubPageUnfollowClick() {
        EventTracker.trackEvent4("0010010");
    }

    /**
     * 公共主页_确定停止关注
     */
    public static void trackPubPageUnfollowConfirm() {
        EventTracker.trackEvent4("0010011");
    }

    /**
     * 推荐页_页面加载
     */
    public static void trackRecommendPageLoad() {
        EventTracker.trackEvent4("0020001");
    }

    /**
     * 新闻曝光
     */
    public static void trackNewsExpose(String sourcePage, NNNewsInfo info) {
        // info and sourcePage must be non-null. Only "recommend", "pubpage" and "coninvlist" pick
        // a code; for any other page the map is built and nothing is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("contype", info.infoType);
        params.put("conid", info.infoId);
        if (sourcePage.equals("recommend")) {
            EventTracker.trackEventWithMap("0020002", params);
        } else if (sourcePage.equals("pubpage")) {
            EventTracker.trackEventWithMap("0010005", params);
        } else if (sourcePage.equals("coninvlist")) {
            EventTracker.trackEventWithMap("0120003", params);
        }
    }

    /**
     * 新闻点击
     */
    public static void trackNewsClick(String sourcePage, NNNewsInfo info) {
        // Same page-to-code choice as trackNewsExpose, with the click codes; an unknown page sends
        // nothing.
        HashMap<String, String> params = new HashMap<>();
        params.put("contype", info.infoType);
        params.put("conid", info.infoId);
        if (sourcePage.equals("recommend")) {
            EventTracker.trackEventWithMap("0020003", params);
        } else if (sourcePage.equals("pubpage")) {
            EventTracker.trackEventWithMap("0010006", params);
        } else if (sourcePage.equals("coninvlist")) {
            EventTracker.trackEventWithMap("0120004", params);
        }
    }

    /**
     * 推荐页_下拉刷新
     */
    public static void trackRecommendPullRefresh() {
        EventTracker.trackEvent4("0020004");
    }

    /**
     * 推荐页_上拉刷新
     */
    public static void trackRecommendPullUpRefresh() {
        EventTracker.trackEvent4("0020007");
    }

    /**
     * 推荐页_停留时长
     */
    public static void trackRecommendDuration(Long duration) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dur", duration.toString());
        EventTracker.trackEventWithMap("0020006", params);
    }

    /**
     * 推荐页_点击上次看到这里刷新
     */
    public static void trackRecommendLastSeenClick() {
        EventTracker.trackEvent4("0020008");
    }

    /**
     * 推荐页_查看全部公共主页
     */
    public static void trackRecommendAllPubPagesClick() {
        EventTracker.trackEvent4("0020009");
    }

    /**
     * 我订阅的公众号里点击某个公众号
     */
    public static void trackMyFollowedPubPageClick(String pubPageId) {
        // The page id is sent under "pubpageid" as given; a null id is stored in the map as null
        // rather than throwing.
        HashMap<String, String> params = new HashMap<>();
        params.put("pubpageid", pubPageId);
        EventTracker.trackEventWithMap("0170007", params);
    }

    /**
     * 推荐页_查看某个公共主页
     */
    public static void trackRecommendPubPageClick(String pubPageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pubpageid", pubPageId);
        EventTracker.trackEventWithMap("0020010", params);
    }

    /**
     * 详情页_页面加载
     */
    public static void trackDetailPageLoad(String showType, String infoId, String sourcePage) {
        // All three values are put into the map as given, without null checks, so null values
        // reach doTrack unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("contype", showType);
        params.put("sourcepage", sourcePage);
        params.put("conid", infoId);
        EventTracker.trackEventWithMap("0030001", params);
    }

    /**
     * 详情页_浏览时长
     */
    public static void trackDetailReadTime(String operation, String infoId, String duration) {
        // Unlike the Duration methods, the duration arrives as text and is sent unchanged under
        // "time", and operation goes under "type".
        HashMap<String, String> params = new HashMap<>();
        params.put("type", operation);
        params.put("time", duration);
        params.put("conid", infoId);
        EventTracker.trackEventWithMap("0030002", params);
    }

    /**
     * 详情页_点击分享图标
     */
    public static void trackDetailShareClick() {
        EventTracker.trackEvent4("0030003");
    }

    /**
     * 详情页_点击头像
     */
    public static void trackDetailProfileClick(String position, String pubpageid) {
        // Follow, unfollow and unfollow-confirm below build the same position and page-id map;
        // only the event code tells them apart.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("pubpageid", pubpageid);
        EventTracker.trackEventWithMap("0030004", params);
    }

    /**
     * 详情页_点赞，取消点赞
     *
     * @param showType 卡片类型
     * @param infoId   卡片id
     */
    public static void trackDetailLikeClick(String showType, Boolean liked, String infoId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contype", showType);
        params.put("conid", infoId);
        // liked is unboxed, so a null value throws. True and false send different codes with the
        // same parameters.
        if (liked) {
            trackEventWithMap("0030006", params);
        } else {
            trackEventWithMap("0030007", params);
        }

    }

    /**
     * 详情页_点击评论图标
     */
    public static void trackDetailCommentClick(String showType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contype", showType);
        EventTracker.trackEventWithMap("0030008", params);
    }

    /**
     * 详情页_点击关注
     */
    public static void trackDetailFollowClick(String position, String pubpageid) {
        // Same parameters as trackDetailProfileClick.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("pubpageid", pubpageid);
        EventTracker.trackEventWithMap("0030009", params);
    }

    /**
     * 详情页_点击已关注按钮取消关注
     */
    public static void trackDetailUnfollowClick(String position, String pubpageid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("pubpageid", pubpageid);
        EventTracker.trackEventWithMap("0030010", params);
    }

    /*
    * 详情页_确定停止关注
    * */
    public static void trackDetailUnfollowConfirm(String position, String pubpageid) {
        // Same parameters as the two follow methods above; only the code differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        params.put("pubpageid", pubpageid);
        EventTracker.trackEventWithMap("0030011", params);
    }

    /**
     * 评论详情页_页面加载
     *
     * @param commentScene 评论场景
     * @param infoType     内容类型
     */
    public static void trackCommentListPageLoad(String commentScene, String infoType) {
        String sourcePage = commentScene;
        HashMap params = new HashMap();
        // The value joins info type and scene with an underscore, so "12" and "News" give "12_News". A
        // null part becomes the text "null".
        sourcePage = infoType + "_" + sourcePage;
        params.put("sourcePage", sourcePage);
        EventTracker.trackEventWithMap("0040001", params);
    }

    /**
     * 评论详情页_评论发表成功
     */
    public static void trackCommentListSendClick(String homepageid) {
        // The given id is sent under the key "sourcePage".
        HashMap<String, String> params = new HashMap<>();
        params.put("sourcePage", homepageid);
        EventTracker.trackEventWithMap("0040002", params);
    }

    /**
     * 评论点击
     */
    public static void trackCommentClick(String comid) {
        // The comment id is sent under "comid" with no null check.
        HashMap<String, String> params = new HashMap<>();
        params.put("comid", comid);
        EventTracker.trackEventWithMap("0040003", params);
    }

    /**
     * No parameters beyond the base "mark" and "name".
     */
    public static void trackCommentReply() {
        EventTracker.trackEvent4("0050003");
    }

    /**
     * Likes and like cancels go to separate codes with the same parameters.
     */
    public static void trackCommentLike(String sourcePage, boolean liked) {
        HashMap<String, String> params = new HashMap<>();
        // The page goes under lower-case "sourcepage"; only the chosen code depends on liked.
        params.put("sourcepage", sourcePage);
        if (liked) {
            EventTracker.trackEventWithMap("0050001", params);
        } else {
            EventTracker.trackEventWithMap("0050002", params);
        }

    }

    /**
     * 商品投资参与用户列表页_曝光
     */
    public static void trackGoodsInvestUsersExpose(String ecid, String amount) {
        // The amount is sent under "enroll", the same key the back event below uses.
        HashMap<String, String> params = new HashMap<>();
        params.put("ecid", ecid);
        params.put("enroll", amount);
        EventTracker.trackEventWithMap("0210001", params);
    }

    /**
     * 商品投资参与用户列表页_点击用户头像
     */
    public static void trackGoodsInvestUserIconClick(String ecid, String acid, String amount) {
        // Here the amount is sent under "diamond", whereas the expose and back events send their
        // amount under "enroll".
        HashMap<String, String> params = new HashMap<>();
        params.put("ecid", ecid);
        params.put("acid", acid);
        params.put("diamond", amount);
        EventTracker.trackEventWithMap("0210002", params);
    }

    /**
     * 商品投资参与用户列表页_返回
     */
    public static void trackGoodsInvestUsersBack(String ecid, String amount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ecid", ecid);
        params.put("enroll", amount);
        EventTracker.trackEventWithMap("0210003", params);
    }

    /**
     * 广告展现
     *
     * @param position_id 广告的位置id
     * @param adId        广告的id
     */
    public static void trackAdShow(String position_id, String adId) {
        // Each ad event adds the fixed pair os=android next to the position and, where known, the
        // ad id.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position_id);
        params.put("adid", adId);
        params.put("os", "android");
        EventTracker.trackEventWithMap("0070001", params);
    }

    /**
     * 广告返回 (an ad came back for the position)
     */
    public static void trackAdLoaded(String position_id, String adId) {
        // Same parameters as trackAdShow; only the code differs.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position_id);
        params.put("adid", adId);
        params.put("os", "android");
        EventTracker.trackEventWithMap("0070004", params);
    }

    /**
     * 星钻抽奖_点击帮助
     */
    public static void trackHelpCenterClick() {
        // Base parameters only.
        trackEvent4("0080008");
    }

    /**
     * 广告点击
     *
     * @param position_id 广告的位置id
     * @param adId        广告的id
     */
    public static void trackAdClick(String position_id, String adId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position_id);
        params.put("adid", adId);
        params.put("os", "android");
        EventTracker.trackEventWithMap("0070002", params);
    }

    /**
     * 广告请求
     *
     * @param position_id 广告的位置id
     */
    public static void trackAdRequest(String position_id) {
        // A request carries only position and os, since no ad id exists yet at this point.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position_id);
        params.put("os", "android");
        EventTracker.trackEventWithMap("0070003", params);
    }

    /**
     * 广告奖励（针对激励视频广告）
     *
     * @param position_id 广告的位置id
     * @param adid        广告的id
     */
    public static void trackAdReward(String position_id, String adid) {
        // Same parameter shape as trackAdShow and trackAdClick.
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position_id);
        params.put("adid", adid);
        params.put("os", "android");
        EventTracker.trackEventWithMap("0070004", params);
    }

    /**
     * 内容投资页_页面加载
     */
    public static void trackContentInvestListPageLoad() {
        // Base parameters only, like the two refresh methods after it.
        EventTracker.trackEvent4("0120001");
    }

    public static void trackContentInvestListPullRefresh() {
        EventTracker.trackEvent4("0120005");
    }

    public static void trackContentInvestListPullUpRefresh() {
        EventTracker.trackEvent4("0120007");
    }

    /**
     * 内容投资页_停留时长
     */
    public static void trackContentInvestListDuration(Long duration) {
        HashMap<String, String> params = new HashMap<>();
        // The duration is sent as text under "dur", as in the other Duration methods.
        params.put("dur", duration.toString());
        EventTracker.trackEventWithMap("0120002", params);
    }

    /**
     * Only invest types 0 (content) and 1 (goods) are tracked. Other types send nothing.
     */
    public static void trackInvestUsersClick(int investType) {
        switch (investType) {
            case 0:
                EventTracker.trackEvent4("0130002");
                break;
            case 1:
                EventTracker.trackEvent4("0190002");
                break;
        }
    }

    /**
     * 内容投资详情页_点击立即抢红包
     */
    public static void trackInvestButtonClick() {
        // Base parameters only.
        EventTracker.trackEvent4("0130004");
    }

    /**
     * 聚宝盆分享
     */
    public static void trackRaffleShare(String pubPageId) {
        // The page id is sent under "pubpageid" with no null check.
        HashMap<String, String> params = new HashMap<>();
        params.put("pubpageid", pubPageId);
        EventTracker.trackEventWithMap("0170007", params);
    }

    /**
     * 星钻抽奖_点击查看我的钱包
     */
    public static void trackWalletClick() {
        // Base parameters only, like the other click methods in this group.
        EventTracker.trackEvent4("0080001");
    }

    /**
     * 星钻抢红包_点击查看在途金
     */
    public static void trackOnTheWayMoneyClick() {
        EventTracker.trackEvent4("0080002");
    }

    /**
     * 星钻抢红包_点击进入内容投资列表
     */
    public static void trackContentInvestListClick() {
        EventTracker.trackEvent4("0080003");
    }

    /**
     * 星钻抽奖_点击查看全部商品
     */
    public static void trackAllGoodsClick() {
        EventTracker.trackEvent4("0080004");
    }

    /**
     * 星钻抢红包_点击商品
     */
    public static void trackGoodsClick(String ecid) {
        HashMap<String, String> params = new HashMap<>();
        // ecid must not be null, because toString is called on it. The same holds for the ids in
        // the my-invest methods below.
        params.put("ecid", ecid.toString());
        EventTracker.trackEventWithMap("0080005", params);
    }

    public static void trackMoreClick() {
        EventTracker.trackEvent4("0080006");
    }

    /**
     * 验证码返回
     */
    public static void trackVerifyCancel() {
        EventTracker.trackEvent4("0080008");
    }

    /**
     * 商品列表页_页面加载
     */
    public static void trackGoodsListPageLoad() {
        EventTracker.trackEvent4("0180001");
    }

    /**
     * 商品列表页_停留时长
     */
    public static void trackGoodsListDuration(Long duration) {
        HashMap<String, String> params = new HashMap<>();
        // The duration is sent as text under "dur", as in the other Duration methods.
        params.put("dur", duration.toString());
        EventTracker.trackEventWithMap("0180002", params);
    }

    /**
     * 商品列表页_单条内容曝光
     *
     * @param ecid 卡片id
     */
    public static void trackGoodsListItemExpose(String ecid) {
        // Unlike trackGoodsClick, ecid is put in as is, so a null value does not throw here.
        HashMap<String, String> params = new HashMap<>();
        params.put("ecid", ecid);
        EventTracker.trackEventWithMap("0180003", params);
    }

    /**
     * 商品列表页_点击单条内容
     *
     * @param ecid            卡片id
     * @param pool            奖池
     * @param investNum       投资人数
     * @param investStatus    商品状态
     * @param leftTime        剩余时间
     */
    public static void trackGoodsListItemClick(String ecid, String pool, String investNum, String
            investStatus, String leftTime) {
        // The invest count goes out under the key "enroll".
        HashMap<String, String> params = new HashMap<>();
        params.put("ecid", ecid);
        params.put("pool", pool);
        params.put("enroll", investNum);
        params.put("investstatus", investStatus);
        params.put("lefttime", leftTime);
        EventTracker.trackEventWithMap("0180004", params);
    }

    /**
     * 商品列表页_下拉刷新
     */
    public static void trackGoodsListPullRefresh() {
        EventTracker.trackEvent4("0180006");
    }

    /**
     * Base parameters only.
     */
    public static void trackGoodsListLoadMore() {
        EventTracker.trackEvent4("0180007");
    }

    /**
     * 我的投资页_点击已投资商品
     */
    public static void trackMyInvestGoodsClick(String ec_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ecid", ec_id.toString());
        EventTracker.trackEventWithMap("0160001", params);
    }

    /**
     * 我的投资页_查看更多商品投资数据
     */
    public static void trackMyInvestGoodsMoreClick(String ec_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ecid", ec_id.toString());
        EventTracker.trackEventWithMap("0160003", params);
    }

    /**
     * 我的投资页_点击已投资内容
     */

    public static void trackMyInvestContentClick(String con_id) {
        // con_id is sent under "conid"; toString makes a null id throw.
        HashMap<String, String> params = new HashMap<>();
        params.put("conid", con_id.toString());
        EventTracker.trackEventWithMap("0160002", params);
    }

    public static void trackOnTheWayPageLoad() {
        // Base parameters only.
        EventTracker.trackEvent4("0200001");
    }

    public static void trackInvestTipsExpose(String source) {
        HashMap<String, String> params = new HashMap<>();
        // The source goes under lower-case "sourcepage".
        params.put("sourcepage", source);
        EventTracker.trackEventWithMap("0220001", params);
    }

    /**
     * 调用底层DA实现通用事件追踪
     *
     * @param eventCode 扩展的通用事件Id，用于统一管理事件
     * @param eventId   DA的事件Id
     * @param eventName 事件名称
     * @param values    用户自定义参数
     */
    private static void doTrack(String eventCode, String eventId, String eventName, Map<String,
            String> values) {
        // Repeats the empty-code check that both public entry points already perform.
        if (StringUtil2.isEmpty(eventCode)) {
            return;
        }

        // Layering order is base map, then name, then caller values. For example, a code whose
        // config name is N, called with {dur=5}, sends {mark=code, name=N, dur=5}; a caller value
        // under "mark" would replace the code.
        Map<String, String> addedValues = buildBaseParams(eventCode);
        if (null != addedValues && !StringUtil2.isEmpty(eventName)) {
            addedValues.put("name", eventName);
        }
        if (null != addedValues && null != values) {
            addedValues.putAll(values);
        }

        // Both hooks receive the final map before it is sent; each is empty, and onTrackEnd also
        // runs before DATracker.trackEvent, not after it.
        onTrackStart(eventCode, eventId, addedValues);

        onTrackEnd(eventCode, eventId, addedValues);

        // A missing instance skips sending; exceptions from DATracker are printed and not
        // rethrown, so tracking does not interrupt the caller.
        try {
            if (null != DATracker.getInstance()) {
                DATracker.getInstance().trackEvent(eventId, addedValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置默认添加的参数
     *
     * @param eventCode 事件码
     * @return 参数集合
     */
    private static Map<String, String> buildBaseParams(String eventCode) {
        // A new map is made on each call, so the name and caller values that doTrack adds never
        // carry over to another event.
        Map<String, String> params = new HashMap<>();
        params.put("mark", "" + eventCode);
        return params;
    }

    /**
     * 埋点事件追踪前的统一处理
     */
    private static void onTrackStart(String eventCode, String eventId, Map<String, String>
            addedValues) {
    }

    /**
     * 埋点事件追踪后的统一处理
     */
    private static void onTrackEnd(String eventCode, String eventId, Map<String, String>
            addedValues) {
    }
}
