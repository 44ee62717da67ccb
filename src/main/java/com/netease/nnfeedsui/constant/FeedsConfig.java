/*
 * Process-wide constants of the feeds module: content-type and tab names, page sizes and limits,
 * request codes, timeouts and host URLs. Every field except VERSION is a mutable static, so an
 * assignment anywhere changes what every later reader sees. Each host getter uses the
 * BuildEnvironment server override when one is set. Otherwise it picks the online or non-online
 * host.
 */
package com.netease.nnfeedsui.constant;

import com.netease.bima.build.BuildEnvironment;

public class FeedsConfig {
    public static String articleType = "article";
    public static String picsetType = "picset";
    public static String videoType = "video";
    public static String adType = "ad";
    public static String commodityType = "commodity";

    public static String recommendFeedTab = "recommend_feed";
    public static String followedTab = "followed";
    public static String feedsFollowedTab = "feeds_followed";
    public static String officialListTab = "official_list";
    public static String recommendMineTab = "recommend_mine";

    public static String timelineTab = "timeline";
    public static String hotFeedTab = "hot_feed";

    public static int feedPageSize = 20;
    public static int feedPageSizeSmall = 10;
    public static int refreshInterval = 5;
    public static int commentPageSize = 10;
    public static int recommendPageSize = 20;
    public static int investPageSize = 30;
    public static int maxCacheSize = 100;
    public static int maxTextLength = 500;
    public static int PAGE_SIZE = 20;
    public static int PREFETCH_DISTANCE = 5;

    /**
     * Time (ms) and share of the content a reader must reach before a read counts as valid,
     * used when the server gives no values.
     */
    public static Long VALID_READ_THRESHOLD = 10 * 1000L;
    public static Double VALID_READ_RATE = 0.5;

    /**
     * Request codes for startActivityForResult, consecutive ints from 0 to 5 (2 is not used).
     * Inserting a code shifts every later value.
     */
    public static int requestCommentSubmit = 0;
    public static int requestImageGallery = requestCommentSubmit + 1;
    public static int requestUnused = requestImageGallery + 1;
    public static int requestOfficialDetail = requestUnused + 1;
    public static int requestCommentList = requestOfficialDetail + 1;
    public static int requestCommentDetail = requestCommentList + 1;

    public static int cacheHours = 24;
    public static Long requestTimeoutMillis = 3000L;
    public static Double defaultScore = 0.0;
    /**
     * 1000 × 60 × 30 = 1,800,000 ms, i.e. 30 minutes.
     */
    public static Long sessionTimeoutMillis = 1000 * 60 * 30L;

    /**
     * Dots become underscores, giving "v0_8_1".
     */
    public static final String VERSION = "v" + "0.8.1".replace(".", "_");

    /**
     * With an override, "/feeds/" is appended. Both branches end with "/", so paths are appended
     * without a leading slash.
     */
    public static String getApiHost() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) return server + "/feeds/";
        return BuildEnvironment.isOnline() ? "https://api-online.example/" : "https://api-qa.example/";
    }

    /**
     * Host of the ad service (NNAdApi): the API host, or the ad stand-in when the server is
     * overridden. Ends with "/" like getApiHost.
     */
    public static String getAdHost() {
        // With no override, this returns exactly the API host.
        String server = BuildEnvironment.getServerOverride();
        if (server != null) return server + "/feeds-ad/";
        return getApiHost();
    }

    /**
     * Unlike the other hosts, this one has no trailing slash; an override gets "/feeds" appended.
     */
    public static String getYouliaoHost() {
        String server = BuildEnvironment.getServerOverride();
        if (server != null) return server + "/feeds";
        return BuildEnvironment.isOnline() ? "https://content-online.example" : "https://content-qa.example";
    }

    /**
     * Interface fields are static and final, so baseHost is computed once, when WebUrls is first
     * initialized. A later change of server override does not reach these URLs. The %s slots are
     * filled in order by String.format.
     */
    public interface WebUrls {
        String baseHost = getApiHost();
        String detailUrlFormat = baseHost + "union-h5/?id=%s&it=%s&ht=1#/m/detail/native";
        String transitCashUrlFormat =  baseHost + "bsm-h5/?userId=%s&appId=%s#/transitCash";
        String grapRedUrl = baseHost + "bsm-h5/#/grapRed";
        String grapRedGoodsUrl = baseHost + "bsm-h5/#/grapRed?isGoods=true";
    }
}
