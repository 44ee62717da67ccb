package com.netease.bima.appkit.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.profile.AppBootstrap;

import im.yixin.app.AppProfile;
import im.yixin.util.SchemeUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuanquanUriHandler extends UriHandler{

    public QuanquanUriHandler(UriRouter router) {
        super(router);
    }

    @Override
    protected void register(UriRouter router) {
        router.addHandler("quanquan://dl/", this);
    }

    @Override
    public boolean handle(Context context, Uri uri, boolean dryRun) {
        boolean ret = false;
        List<String> pathList = uri.getPathSegments();
        if (pathList != null && !pathList.isEmpty()) {
            // Any link with at least one path segment returns true, even when no command matches
            // and nothing opens. Only a link with no segments returns false.
            ret = true;
            String domain = pathList.get(0);
            String command = pathList.size() > 1 ? pathList.get(1) : null;
            Map<String, String> query = SchemeUtils.parseQuery(uri);
            // A missing query becomes an empty map, so the per-domain methods can call get without
            // a null check.
            if (query == null) {
                query = Collections.emptyMap();
            }
            switch (domain) {
                case "Main":
                    handleIm(context, command, query);
                    break;
                case "nn":
                case "NN":
                    handleInvest(context, command, query);
                    break;
                case "Wallet":
                    handleWallet(context, command, query);
                    break;
                case "Im":
                    handleMessage(context, command, query);
                    break;
                case "Timeline":
                    handleTimeline(context, command, query);
                    break;
                case "Coin":
                    handleCoin(context, command, query);
                    break;
                case "Face":
                    handleIdentityVerify(context, command, query);
                    break;
                default:
                    BimaRouter.navigate(uri.toString().substring("quanquan://dl/".length()));
                    break;
            }
        }

        return ret;
    }

    private void handleTimeline(Context context, String command, Map<String, String> query) {
        if (!TextUtils.isEmpty(command)){
            switch (command){
                case "Hot":
                    // Timeline commands, like the message commands and most Main commands, open
                    // only when the app profile is an AppBootstrap. Otherwise they do nothing.
                    if (AppProfile.get() instanceof AppBootstrap){
                        BimaRouter.RelayRouter.openHotRelay();
                    }
                    break;
                case "Follow":
                    if (AppProfile.get() instanceof AppBootstrap){
                        BimaRouter.RelayRouter.openFollowRelay();
                    }
                    break;
                case "Publish":
                    if (AppProfile.get() instanceof AppBootstrap){
                        BimaRouter.RelayRouter.openPublishRelay();
                    }
                    break;
            }
        }
    }

    private void handleMessage(Context context, String command, Map<String, String> query) {
        if (!TextUtils.isEmpty(command)){
            switch (command){
                case "RecentMessage":
                    if (AppProfile.get() instanceof AppBootstrap){
                        BimaRouter.RelayRouter.openRecentMessageRelay();
                    }
                    break;
                case "FriendTalk":
                    if (AppProfile.get() instanceof AppBootstrap){
                        BimaRouter.MainRouter.openFriendTalk();
                    }
                    break;
            }
        }
    }

    private void handleInvest(Context context, String command, Map<String, String> query) {
        if (!TextUtils.isEmpty(command)) {
            // The navigator comes from the singleton, not from a stored router. When none has been
            // set, no investment command opens.
            InvestNavigator navigator = UriRouter.getInstance().getNavigator();
            if (navigator != null) {
                // This switch matches commands with exact case. The chain below compares
                // lower-cased strings, so investdetail and InvestDetail both open the detail page.
                switch (command) {
                    case "TodayInvest":
                        navigator.showTodayInvest(context);
                        break;
                    case "InvestableList":
                        // Requires gameInvestId to be present and an integer; anything else opens
                        // nothing.
                        try {
                            navigator.showGameInvest(context, Integer.valueOf(query.get("gameInvestId")));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "GameInvestDetail":
                        navigator.showGameInvest(context, Integer.valueOf(query.get("gameInvestId")));
                        break;
                    case "MyInvest":
                        navigator.showMyInvest(context, query.get("type"));
                        break;
                }

                if (TextUtils.equals("InvestDetail".toLowerCase(), command.toLowerCase())) {
                    navigator.showInvestDetail(context, query.get("type"), query.get("itemId"), query.get("periodId"));
                } else if (TextUtils.equals("commentdetail".toLowerCase(), command.toLowerCase())) {
                    String momentId = query.get("fatherCommentId");
                    String commentId = query.get("commentId");
                    String subcommetid = query.get("replyCommentId");
                    navigator.showCommentDetail(context, query.get("infoId"), momentId, commentId);
                } else if (TextUtils.equals("articleinvestdetail".toLowerCase(), command.toLowerCase())) {
                    // status falls back to 0 when the parameter is missing or not a number; for
                    // example, status=abc shows status 0.
                    int status = 0;
                    try {
                        status = Integer.parseInt(query.get("status"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    navigator.showArticleInvestStatus(context, status);
                }

            }
        }
    }

    private void handleWallet(Context context, String command, Map<String, String> query) {
        // A missing command opens nothing. Unknown commands fall through to the default case,
        // which also does nothing.
        if (TextUtils.isEmpty(command)) {
            return;
        }
        switch (command) {
            case "Main":
                BimaRouter.WebPageRouter.openWebPageWithMore(WebUrls.getRmbWalletUrl(), false);
                break;
            case "Payment":
                String type = query.get("type");
                String urlPayment = WebUrls.getPaymentUrl();
                if (!TextUtils.isEmpty(type)) {
                    // The type is appended only when given. For example, type=card yields the
                    // payment URL followed by ?type=card.
                    urlPayment += "?type=" + type;
                }
                BimaRouter.WebPageRouter.openWebPageWithMore(urlPayment, false);
                break;
            default:
                break;
        }
    }

    private void handleIm(Context context, String command, Map<String, String> query) {
        if (!TextUtils.isEmpty(command)) {
            switch (command) {
                //添加好友
                case "AddFriend":
                    if (AppProfile.get() instanceof AppBootstrap) {
                        BimaRouter.MainRouter.openAddFriend();
                    }
                    break;
                //邀请好友
                case "Invite":
                    if (AppProfile.get() instanceof AppBootstrap) {
                        BimaRouter.MainRouter.openInvite(context);
                    }

                    break;
                //通讯录好友
                case "Contact":
                    if (AppProfile.get() instanceof AppBootstrap) {
                        BimaRouter.RelayRouter.openContactsRelay();
                    }
                    break;
                case "Homepage":
                    // Homepage is the only Main command here that opens without the AppBootstrap
                    // check.
                    BimaRouter.MainRouter.openHomepageForExtras(new FriendSourceInfo(20));
                    break;
                case "ProfileDetailPage":
                    if (AppProfile.get() instanceof AppBootstrap) {
                        // Opens the signed-in account's own homepage, with the account id read
                        // from the AppBootstrap session.
                        BimaRouter.MainRouter.openHomepage(((AppBootstrap)AppProfile.get()).getSession().getAccountId(), new FriendSourceInfo(16));
                    }
                    break;
            }
        }
    }

    private void handleIdentityVerify(Context context, String command, Map<String, String> query) {
        // Only the exact command IdentityVerify opens verification; any other command under Face
        // does nothing.
        if (!TextUtils.isEmpty(command) && "IdentityVerify".equals(command) ) {
            BimaRouter.FaceRouter.openIdentityVerify();
        }
    }

    private void handleCoin(Context context, String command, Map<String, String> query) {
        if (!TextUtils.isEmpty(command)) {
            switch (command) {
                case "MyCoin":
                    BimaRouter.CoinRouter.openCoinRelay();
                    break;
                case "TaskList":
                    // TaskList and Transaction forward the whole query map. The other Coin
                    // commands ignore it.
                    BimaRouter.CoinRouter.openTaskList(query);
                    break;
                case "Transaction":
                    BimaRouter.CoinRouter.openTransaction(query);
                    break;
                case "CoinNotify":
                    BimaRouter.CoinRouter.openCoinNotify();
                    break;
                case "CollectRecord":
                    BimaRouter.CoinRouter.openCollectRecord();
                    break;
                case "CoinIntro":
                    BimaRouter.CoinRouter.openDefaultCoinWebPage();
                    break;
            }
        }
    }
}
