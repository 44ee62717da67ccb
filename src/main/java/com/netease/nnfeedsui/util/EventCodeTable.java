/*
 * Fills a caller-supplied map that links seven-digit event code strings to
 * EventTracker.EventConfig objects, each built from a short snake_case event identifier and a
 * label. Everything happens in one static method: a flat run of Map.put calls grouped by page
 * under section comments, with no branching and no return value. Within each group, codes share
 * their first three digits and count up in the last four. The map is the only shared state, and
 * nothing here reads from it. Lookups elsewhere must use the exact code text.
 */
package com.netease.nnfeedsui.util;

import java.util.Map;

/**
 * Holds no state of its own and is never instantiated here; its only member is static, so callers
 * use the class name directly and the registry itself lives in whatever map they pass in.
 */
public class EventCodeTable {
    /**
     * Writes every entry straight into the given map and leaves any other keys already there
     * untouched. A null map fails with NullPointerException at the first put. A map that rejects
     * put, such as an unmodifiable view, fails with UnsupportedOperationException, and entries put
     * before that point stay. Calling this twice replaces each value with a fresh EventConfig
     * under the same key, so the map's size does not grow on the second call. Keys are strings,
     * not numbers, so the leading zeros are part of the key: a lookup with "10002" would not find
     * the entry stored as "0010002".
     */
    public static void registerEvents(Map<String, EventTracker.EventConfig> catalog) {
        // pubpage
        catalog.put("0010001", new EventTracker.EventConfig("pubpage_more_clk", "公共主页_点击更多图标"));
        // Worked key example: "0010002" splits into group "001", the public homepage section
        // opened just above, and item "0002", the second entry. The identifier pubpage_follow_clk
        // and its label both describe tapping follow on that page.
        catalog.put("0010002", new EventTracker.EventConfig("pubpage_follow_clk", "公共主页_点击关注"));
        catalog.put("0010003", new EventTracker.EventConfig("pubpage_pagelod", "公共主页_页面加载"));
        // Identifiers ending in _time_sys pair with labels for time spent on a page. The same
        // suffix appears in the recommendation, details, content-investment and product-list
        // groups.
        catalog.put("0010004", new EventTracker.EventConfig("pubpage_time_sys", "公共主页_停留时长"));
        catalog.put("0010005", new EventTracker.EventConfig("pubpage_content_exp", "公共主页_单条内容曝光"));
        catalog.put("0010006", new EventTracker.EventConfig("pubpage_content_clk", "公共主页_点击单条内容"));
        catalog.put("0010007", new EventTracker.EventConfig("pubpage_slidedown", "公共主页_下拉刷新"));
        catalog.put("0010008", new EventTracker.EventConfig("pubpage_slideup", "公共主页_上拉加载"));
        catalog.put("0010009", new EventTracker.EventConfig("pubpage_slideup_refresh", "公共主页_上拉刷新"));
        catalog.put("0010010", new EventTracker.EventConfig("pubpage_follow_cancel_clk", "公共主页_点击已关注按钮取消关注"));
        catalog.put("0010011", new EventTracker.EventConfig("pubpage_follow_stop_clk", "公共主页_确定停止关注"));

        // rec
        catalog.put("0020001", new EventTracker.EventConfig("rec_pagelod", "推荐页_页面加载"));
        // The recommendation page uses group "002". Its sequence restarts at 0001 rather than
        // continuing from the previous group, so the last four digits only need to be unique
        // within a group.
        catalog.put("0020002", new EventTracker.EventConfig("rec_content_exp", "推荐页_单条内容曝光"));
        catalog.put("0020003", new EventTracker.EventConfig("rec_content_clk", "推荐页_点击单条内容"));
        catalog.put("0020004", new EventTracker.EventConfig("rec_slidedown", "推荐页_下拉刷新"));
        catalog.put("0020005", new EventTracker.EventConfig("rec_slideup", "推荐页_上拉加载"));
        catalog.put("0020006", new EventTracker.EventConfig("rec_time_sys", "推荐页_停留时长"));
        catalog.put("0020007", new EventTracker.EventConfig("rec_slideup_refresh", "推荐页_上拉刷新"));
        // Beside the usual refresh, load and exposure events, this group records taps on the "last
        // seen here" refresh marker and on links into public homepages, subscriptions and
        // investments.
        catalog.put("0020008", new EventTracker.EventConfig("rec_here_clk", "推荐页_点击上次看到这里刷新"));
        catalog.put("0020009", new EventTracker.EventConfig("rec_pubpage_all_clk", "推荐页_查看全部公共主页"));
        catalog.put("0020010", new EventTracker.EventConfig("rec_pubpage_clk", "推荐页_查看某个公共主页"));
        catalog.put("0020011", new EventTracker.EventConfig("rec_myfollow_clk", "推荐页_点击我的订阅"));
        catalog.put("0020012", new EventTracker.EventConfig("rec_myconinv_clk", "推荐页_点击我的投资"));

        // details
        catalog.put("0030001", new EventTracker.EventConfig("details_pagelod", "详情页_页面加载"));
        // The details group "003" runs from 0001 to 0011. Follow, cancel-follow and
        // confirm-stop-follow keep the same order and suffixes as the public homepage entries
        // 0010002, 0010010 and 0010011.
        catalog.put("0030002", new EventTracker.EventConfig("details_time_sys", "详情页_浏览时长"));
        catalog.put("0030003", new EventTracker.EventConfig("details_share_clk", "详情页_点击分享图标"));
        catalog.put("0030004", new EventTracker.EventConfig("details_profile_clk", "详情页_点击头像"));
        catalog.put("0030005", new EventTracker.EventConfig("details_invest_clk", "详情页_点击投资"));
        catalog.put("0030006", new EventTracker.EventConfig("details_like_clk", "详情页_点赞"));
        catalog.put("0030007", new EventTracker.EventConfig("details_like_cancel_clk", "详情页_取消点赞"));
        catalog.put("0030008", new EventTracker.EventConfig("details_comment_clk", "详情页_点击评论图标"));
        catalog.put("0030009", new EventTracker.EventConfig("details_follow_clk", "详情页_点击关注"));
        catalog.put("0030010", new EventTracker.EventConfig("details_follow_cancel_clk", "详情页_点击已关注按钮取消关注"));
        catalog.put("0030011", new EventTracker.EventConfig("details_follow_stop_clk", "详情页_确定停止关注"));

        // comlistdetails
        catalog.put("0040001", new EventTracker.EventConfig("comlistdetails_pagelod", "评论详情页_页面加载"));
        // The comment-list details page and the single-comment details page, in the next section,
        // share group "004". Both record only a page load and a successful comment post.
        catalog.put("0040002", new EventTracker.EventConfig("comlistdetails_send_clk", "评论详情页_评论发表成功"));

        // comdetails
        catalog.put("0040003", new EventTracker.EventConfig("comdetails_pagelod", "单条评论详情页_页面加载"));
        // Because the single-comment page shares group "004", its numbering continues at 0003 and
        // 0004 instead of restarting. Starting again at 0001 would overwrite the comment-list
        // entries, since put keeps only the last value stored for a key.
        catalog.put("0040004", new EventTracker.EventConfig("comdetails_send_clk", "单条评论详情页_评论发表成功"));

        // comment
        catalog.put("0050001", new EventTracker.EventConfig("comment_like_clk", "单条评论_点赞"));
        catalog.put("0050002", new EventTracker.EventConfig("comment_like_cancel_clk", "单条评论_取消点赞"));
        // comment_reply drops the _clk suffix that the two like entries above it carry. The suffix
        // lives only in the identifier and has no effect on the key.
        catalog.put("0050003", new EventTracker.EventConfig("comment_reply", "评论_回复"));

        // 广告
        catalog.put("0070001", new EventTracker.EventConfig("ad_exp", "广告_曝光"));
        // The ad group "007" goes from exposure and click to request and return. Codes run from
        // 0070001 to 0070004, and group "006" is not used anywhere in this method.
        catalog.put("0070002", new EventTracker.EventConfig("ad_clk", "广告_点击"));
        catalog.put("0070003", new EventTracker.EventConfig("ad_request", "广告_请求"));
        catalog.put("0070004", new EventTracker.EventConfig("ad_return", "广告_返回"));

        // 星钻抽奖
        catalog.put("0080001", new EventTracker.EventConfig("sdinv_wal_clk", "星钻抽奖_点击查看我的钱包"));
        // Group "008" mixes identifiers starting with sdinv_ and investlist_. Their labels name
        // two features, the star-diamond lottery and the star-diamond red-packet grab, so one
        // group can cover related screens.
        catalog.put("0080002", new EventTracker.EventConfig("investlist_onway_clk", "星钻抢红包_点击查看在途金"));
        catalog.put("0080003", new EventTracker.EventConfig("investlist_contentinv_clk", "星钻抢红包_点击进入内容投资列表"));
        catalog.put("0080004", new EventTracker.EventConfig("sdinv_allec_clk", "星钻抽奖_点击查看全部商品"));
        catalog.put("0080005", new EventTracker.EventConfig("sdinv_ec_clk", "星钻抢红包_点击商品"));
        catalog.put("0080006", new EventTracker.EventConfig("investlist_more_clk", "星钻抢红包_点击更多"));
        catalog.put("0080007", new EventTracker.EventConfig("sdinv_more_myinv_clk", "星钻抽奖_点击我参与的抽奖活动"));
        catalog.put("0080008", new EventTracker.EventConfig("sdinv_more_help_clk", "星钻抽奖_点击帮助"));
        catalog.put("0080009", new EventTracker.EventConfig("sdinv_exp", "星钻抽奖_页面曝光"));
        catalog.put("0080010", new EventTracker.EventConfig("sdinv_back_clk", "星钻抽奖_退出页面"));

        // ecdetails
        catalog.put("0090001", new EventTracker.EventConfig("ecdetails_share_clk", "商品详情页_分享"));
        catalog.put("0090002", new EventTracker.EventConfig("ecdetails_spec_clk", "商品详情页_查看规格"));
        catalog.put("0090003", new EventTracker.EventConfig("ecdetails_eccontent_clk", "商品详情页_点击商品详情"));
        catalog.put("0090004", new EventTracker.EventConfig("ecdetails_invcontent_clk", "商品详情页_点击星钻投资"));
        catalog.put("0090005", new EventTracker.EventConfig("ecdetails_invest_clk", "商品详情页_点击立即投资"));
        catalog.put("0090006", new EventTracker.EventConfig("ecdetails_buy_clk", "商品详情页_点击购买"));
        catalog.put("0090007", new EventTracker.EventConfig("ecdetails_investper_clk", "商品详情页_点击查看已投资人"));

        // ecspec
        catalog.put("0100001", new EventTracker.EventConfig("ecspec_cancel_clk", "商品规格_取消规格选择"));
        catalog.put("0100002", new EventTracker.EventConfig("ecspec_buy_clk", "商品规格_点击购买"));

        // invecsd
        catalog.put("0110001", new EventTracker.EventConfig("invecsd_close_clk", "商品投资星钻质押页_关闭"));
        // The invecsd_ entries cover the product-investment pledge page: close, invest, exposure,
        // editing the amount, and the plus and minus buttons.
        catalog.put("0110002", new EventTracker.EventConfig("invecsd_invbutton_clk", "商品投资星钻质押页_点击立即参与投资"));
        catalog.put("0110003", new EventTracker.EventConfig("invecsd_exp", "商品投资星钻质押页曝光"));
        catalog.put("0110004", new EventTracker.EventConfig("invecsd_sd_clk", "商品投资星钻质押页_编辑投入星钻数"));
        catalog.put("0110005", new EventTracker.EventConfig("invecsd_sdadd_clk", "商品投资星钻质押页_点击星钻的+"));
        catalog.put("0110006", new EventTracker.EventConfig("invecsd_sdsub_clk", "商品投资星钻质押页_点击星钻的-"));
        // Items 0007 to 0010 switch to the ecsdconfirm_ prefix for the investment confirmation
        // page but stay in group "011". The group number follows this section's comment, not the
        // identifier prefix.
        catalog.put("0110007", new EventTracker.EventConfig("ecsdconfirm_exp", "投资确认页曝光"));
        catalog.put("0110008", new EventTracker.EventConfig("ecsdconfirm_invactivity_clk", "投资确认页_点击我参与的抽奖活动"));
        catalog.put("0110009", new EventTracker.EventConfig("ecsdconfirm_close_clk", "投资确认页_关闭"));
        catalog.put("0110010", new EventTracker.EventConfig("ecsdconfirm_ok_clk", "投资确认页_完成"));

        // coninvlist
        catalog.put("0120001", new EventTracker.EventConfig("coninvlist_pagelod", "内容投资页_页面加载"));
        // The content-investment list group "012" follows the same load, dwell, exposure, click,
        // pull-down and pull-up pattern as the public homepage and recommendation groups.
        catalog.put("0120002", new EventTracker.EventConfig("coninvlist_time_sys", "内容投资页_停留时长格"));
        catalog.put("0120003", new EventTracker.EventConfig("coninvlist_content_exp", "内容投资页_单条内容曝光"));
        catalog.put("0120004", new EventTracker.EventConfig("coninvlist_content_clk", "内容投资页_点击单条内容"));
        catalog.put("0120005", new EventTracker.EventConfig("coninvlist_slidedown", "内容投资页_下拉刷新"));
        catalog.put("0120006", new EventTracker.EventConfig("coninvlist_slideup", "内容投资页_上拉加载"));
        catalog.put("0120007", new EventTracker.EventConfig("coninvlist_slideup_refresh", "内容投资页_上拉刷新"));

        // coninvdetails
        catalog.put("0130001", new EventTracker.EventConfig("coninvdetails_help_clk", "内容投资详情页_点击详细规则"));
        catalog.put("0130002", new EventTracker.EventConfig("coninvdetails_investper_clk", "内容投资详情页_查看已参与用户"));
        catalog.put("0130003", new EventTracker.EventConfig("coninvdetails_investtip_clk", "内容投资详情页_查看抢红包秘籍"));
        catalog.put("0130004", new EventTracker.EventConfig("coninvdetails_invest_clk", "内容投资详情页_点击立即抢红包"));
        catalog.put("0130005", new EventTracker.EventConfig("coninvdetails_share_clk", "内容投资详情页_分享"));

        // coninvest
        catalog.put("0140001", new EventTracker.EventConfig("coninvest_cancel_clk", "内容投资面板_取消"));
        catalog.put("0140002", new EventTracker.EventConfig("coninvest_clk", "内容投资面板_确认投资"));
        catalog.put("0140003", new EventTracker.EventConfig("coninvest_tips_clk", "内容投资面板_点击投资秘籍"));
        catalog.put("0140004", new EventTracker.EventConfig("coninvest_myconinv_clk", "内容投资面板_点击我参与的投资"));
        catalog.put("0140005", new EventTracker.EventConfig("coninvest_share_clk", "内容投资面板_点击分享"));
        catalog.put("0140006", new EventTracker.EventConfig("coninvest_exp", "内容投资面板_页面曝光"));

        // coninvlist
        catalog.put("0150001", new EventTracker.EventConfig("coninvlist_exp", "内容投资参与用户列表页_曝光"));
        // This section repeats the coninvlist heading but uses group "015", and its identifiers
        // end in _exp, _icon_clk and _back_clk. Neither its keys nor its identifiers clash with
        // group "012", so both sets stay in the map. Its labels describe the list of users who
        // took part.
        catalog.put("0150002", new EventTracker.EventConfig("coninvlist_icon_clk", "内容投资参与用户列表页_点击用户头像"));
        catalog.put("0150003", new EventTracker.EventConfig("coninvlist_back_clk", "内容投资参与用户列表页_返回"));

        // myinv
        catalog.put("0160001", new EventTracker.EventConfig("myinv_ec_clk", "我的投资页_点击已投资商品"));
        catalog.put("0160002", new EventTracker.EventConfig("myinv_content_clk", "我的投资页_点击已投资内容"));
        catalog.put("0160003", new EventTracker.EventConfig("myinv_ec_more_clk", "我的投资页_查看更多商品投资数据"));
        catalog.put("0160004", new EventTracker.EventConfig("myinv_content_more_clk", "我的投资页_查看更多内容投资数据"));

        // pubpagelist
        catalog.put("0170001", new EventTracker.EventConfig("pubpagelist_pageload", "有趣的公共主页_页面加载"));
        catalog.put("0170002", new EventTracker.EventConfig("pubpagelist_slidedown", "有趣的公共主页_下拉刷新"));
        // Group "017" starts with two pubpagelist_ entries and then continues with myflopage_
        // entries for the subscribed-accounts page, numbered 0003 to 0007 in the same sequence.
        catalog.put("0170003", new EventTracker.EventConfig("myflopage_exp", "我订阅的公众号_页面曝光"));
        catalog.put("0170004", new EventTracker.EventConfig("myflopage_slidedown", "我订阅的公众号_下拉刷新"));
        catalog.put("0170005", new EventTracker.EventConfig("myflopage_search_clk", "我订阅的公众号_点击搜索"));
        catalog.put("0170006", new EventTracker.EventConfig("myflopage_search_input_clk", "我订阅的公众号_输入搜索词"));
        catalog.put("0170007", new EventTracker.EventConfig("myflopage_pubpage_clk", "我订阅的公众号_点击某个公众号"));

        // inveclist
        catalog.put("0180001", new EventTracker.EventConfig("inveclist_pageload", "商品列表页_页面加载"));
        catalog.put("0180002", new EventTracker.EventConfig("inveclist_time_sys", "商品列表页_停留时长"));
        catalog.put("0180003", new EventTracker.EventConfig("inveclist_ec_exp", "商品列表页_单条内容曝光"));
        catalog.put("0180004", new EventTracker.EventConfig("inveclist_ec_clk", "商品列表页_点击单条内容"));
        // inveclist_ec_slide is the one entry in the product-list group whose label counts
        // products browsed rather than naming a tap, load or exposure.
        catalog.put("0180005", new EventTracker.EventConfig("inveclist_ec_slide", "商品列表页_浏览商品个数"));
        catalog.put("0180006", new EventTracker.EventConfig("inveclist_slidedown", "商品列表页_下拉刷新"));
        catalog.put("0180007", new EventTracker.EventConfig("inveclist_slideup", "商品列表页_上拉加载"));
        catalog.put("0180008", new EventTracker.EventConfig("inveclist_back_clk", "商品列表页_返回"));

        // invecdetail
        catalog.put("0190001", new EventTracker.EventConfig("invecdetail_rule_clk", "商品投资详情页_点击详细规则"));
        catalog.put("0190002", new EventTracker.EventConfig("invecdetail_userlist_clk", "商品投资详情页_查看已参与用户"));
        catalog.put("0190003", new EventTracker.EventConfig("invecdetail_investtip_clk", "商品投资详情页_查看抢红包秘籍"));
        catalog.put("0190004", new EventTracker.EventConfig("invecdetail_invbutton_clk", "商品投资详情页_点击投资按钮"));
        catalog.put("0190005", new EventTracker.EventConfig("invecdetail_exp", "商品投资详情页_页面曝光"));
        catalog.put("0190006", new EventTracker.EventConfig("invecdetail_ec_clk", "商品投资详情页_点击跳转至商品页"));

        // onway
        catalog.put("0200001", new EventTracker.EventConfig("onway_pageload", "电商在途金页_页面加载"));
        // ecinvlist
        catalog.put("0210001", new EventTracker.EventConfig("ecinvlist_exp", "商品投资参与用户列表页_曝光"));
        // Group "021" repeats the exposure, avatar-tap and back pattern of group "015", here for
        // users who joined a product investment.
        catalog.put("0210002", new EventTracker.EventConfig("ecinvlist_icon_clk", "商品投资参与用户列表页_点击用户头像"));
        catalog.put("0210003", new EventTracker.EventConfig("ecinvlist_back_clk", "商品投资参与用户列表页_返回"));

        // coninvtip
        catalog.put("0220001", new EventTracker.EventConfig("coninvtip_exp", "投资秘籍页_曝光"));

        // myconinv
        catalog.put("0230001", new EventTracker.EventConfig("myconinv_exp", "我的内容投资_页面曝光"));
        // The three tab entries, all, underway and quit, sit between the page exposure and the
        // record and quit-investment taps. Each tab has its own code.
        catalog.put("0230002", new EventTracker.EventConfig("myconinv_all_clk", "我的内容投资_点击全部tab"));
        catalog.put("0230003", new EventTracker.EventConfig("myconinv_underway_clk", "我的内容投资_点击进行中tab"));
        catalog.put("0230004", new EventTracker.EventConfig("myconinv_quit_clk", "我的内容投资_点击已退出tab"));
        catalog.put("0230005", new EventTracker.EventConfig("myconinv_record_clk", "我的内容投资_点击某个投资记录"));
        catalog.put("0230006", new EventTracker.EventConfig("myconinv_quitbutton_clk", "我的内容投资_点击退出投资"));
        catalog.put("0230007", new EventTracker.EventConfig("myconinv_back_clk", "我的内容投资_返回"));

        // myconinvdetail
        catalog.put("0240001", new EventTracker.EventConfig("myconinvdetail_exp", "我的内容投资详情页_页面曝光"));
        catalog.put("0240002", new EventTracker.EventConfig("myconinvdetail_content_clk", "我的内容投资详情页_点击进入内容详情页"));
        catalog.put("0240003", new EventTracker.EventConfig("myconinvdetail_earnlist_clk", "我的内容投资详情页_点击查看全部收益记录"));
        catalog.put("0240004", new EventTracker.EventConfig("myinvdetail_back_clk", "我的内容投资详情页_返回"));
        catalog.put("0240005", new EventTracker.EventConfig("myconinvdetail_quitbutton_clk", "我的内容投资详情页_点击退出投资"));

        // myconearnlist
        catalog.put("0250001", new EventTracker.EventConfig("myconearnlist_exp", "我的内容投资收益记录_页面曝光"));
        catalog.put("0250002", new EventTracker.EventConfig("myconearnlist_quitbutton_clk", "我的内容投资收益记录_点击退出投资"));

//游戏投资
        catalog.put("1000001", new EventTracker.EventConfig("sdinv_exp", ""));
        // The game-investment block starts at group "100", and from here on every label argument
        // is passed as "". The identifiers sdinv_exp and sdinv_back_clk, used at 1000001 and
        // 1000004, were already used at 0080009 and 0080010. The map is keyed by code, so both
        // pairs of entries remain and each code resolves to its own EventConfig.
        catalog.put("1000002", new EventTracker.EventConfig("sdinv_game_clk", ""));
        catalog.put("1000003", new EventTracker.EventConfig("sdinv_allgame_clk", ""));
        catalog.put("1000004", new EventTracker.EventConfig("sdinv_back_clk", ""));

        // Group "101" is the game list: exposure, tapping a game, and back. It has the same
        // three-step layout as the participant-list groups.
        catalog.put("1010001", new EventTracker.EventConfig("invgamelist_exp", ""));
        catalog.put("1010002", new EventTracker.EventConfig("invgamelist_game_clk", ""));
        catalog.put("1010003", new EventTracker.EventConfig("invgamelist_back_clk", ""));

        catalog.put("1020001", new EventTracker.EventConfig("invgamedetail_exp", ""));
        catalog.put("1020002", new EventTracker.EventConfig("invgamedetail_game_clk", ""));
        catalog.put("1020003", new EventTracker.EventConfig("invgamedetail_game_clk", ""));
        catalog.put("1020004", new EventTracker.EventConfig("invgamedetail_userlist_clk", ""));
        catalog.put("1020005", new EventTracker.EventConfig("invgamedetail_invbutton_clk", ""));
        catalog.put("1020006", new EventTracker.EventConfig("invgamedetail_back_clk", ""));

        // Group "103" mirrors the product pledge and confirm entries in group "011". The
        // invgamesd_ items 0001 to 0006 are followed by gamesdconfirm_ items 0007 to 0010 under
        // the same three-digit prefix.
        catalog.put("1030001", new EventTracker.EventConfig("invgamesd_exp", ""));
        catalog.put("1030002", new EventTracker.EventConfig("invgamesd_sd_clk", ""));
        catalog.put("1030003", new EventTracker.EventConfig("invgamesd_sdadd_clk", ""));
        catalog.put("1030004", new EventTracker.EventConfig("invgamesd_sdsub_clk", ""));
        catalog.put("1030005", new EventTracker.EventConfig("invgamesd_invbutton_clk", ""));
        catalog.put("1030006", new EventTracker.EventConfig("invgamesd_back_clk", ""));

        // These confirmation entries use the same four suffixes, _exp, _invactivity_clk,
        // _close_clk and _ok_clk, as 0110007 to 0110010, so game and product confirmation events
        // can be told apart only by code or by the gamesd/ecsd prefix.
        catalog.put("1030007", new EventTracker.EventConfig("gamesdconfirm_exp", ""));
        catalog.put("1030008", new EventTracker.EventConfig("gamesdconfirm_invactivity_clk", ""));
        catalog.put("1030009", new EventTracker.EventConfig("gamesdconfirm_close_clk", ""));
        catalog.put("1030010", new EventTracker.EventConfig("gamesdconfirm_ok_clk", ""));

        // Group "104" is the game participant list, with the same exposure, icon and back layout
        // as groups "015" and "021".
        catalog.put("1040001", new EventTracker.EventConfig("gameinvlist_exp", ""));
        catalog.put("1040002", new EventTracker.EventConfig("gameinvlist_icon_clk", ""));
        catalog.put("1040003", new EventTracker.EventConfig("gameinvlist_back_clk", ""));

        // Group "105" uses the myinv_ prefix, also used in group "016". None of the identifiers
        // repeat between the two groups, and the keys differ by prefix.
        catalog.put("1050001", new EventTracker.EventConfig("myinv_exp", ""));
        catalog.put("1050002", new EventTracker.EventConfig("myinv_game_clk", ""));
        catalog.put("1050003", new EventTracker.EventConfig("myinv_product_clk", ""));
        catalog.put("1050004", new EventTracker.EventConfig("myinv_article_clk", ""));
        catalog.put("1050005", new EventTracker.EventConfig("myinv_join_clk", ""));
        catalog.put("1050006", new EventTracker.EventConfig("myinv_activity_clk", ""));
        catalog.put("1050007", new EventTracker.EventConfig("myinv_back_clk", ""));

        catalog.put("1060001", new EventTracker.EventConfig("myinvdetail_exp", ""));
        catalog.put("1060002", new EventTracker.EventConfig("myinvdetail_content_clk", ""));
        // This is the last put, so once the method returns the caller's map holds every code
        // listed above, along with whatever it held before the call.
        catalog.put("1060003", new EventTracker.EventConfig("myinvdetail_back_clk", ""));
    }
}
