/*
 * Central navigation for the app through ARouter: Path names every route as a group prefix plus a
 * page, and the nested router classes turn typed arguments into extras on a Postcard for one of
 * those paths and then navigate. Most helpers call navigation() with no context; those that take
 * an Activity or Fragment start the page for a result with a request code. The relay helpers all
 * land on the home relay page and tell it what to show through a RELAY_TYPE number and an optional
 * RELAY_DATA intent.
 */
package com.netease.bima.appkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.appkit.friend.InviteNoticeHelper;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.model.UrlParams;
import com.netease.bima.core.proto.model.ErrorInfo;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.core.proto.model.TeamInfo;
import com.netease.bima.core.session.SettingsRepository;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.Map;

public class BimaRouter {

    /**
     * ARouter treats the first segment of each path as its group, so every page in one nested
     * interface shares that interface's Group prefix.
     */
    public interface Path {

        // Complain start
        interface Complain {
            String Group = "/Complain";

            String Complain = Group + "/Complain";
            String ComplainChat = Group + "/ComplainChat";
        }
        // Complain end

        // FaceRec start
        interface Face {
            String GROUP = "/Face";

            String IDENTITY_VERIFY = GROUP + "/IdentityVerify";
        }
        // FaceRec end

        // Home start
        interface Home {
            String Group = "/Home";

            /**
             * Target of every RelayRouter call and of the notification intent built in
             * AppKitBootstrap.
             */
            String Relay = Group + "/Relay";
        }
        // Home end

        // Main start
        interface Main {
            String Group = "/Main";

            String Contact = Group + "/Contact";
            String AddFriend = Group + "/AddFriend";
            String Invite = Group + "/Invite";
            String Homepage = Group + "/Homepage";
            String ProfileDetailPage = Group + "/ProfileDetailPage";
            String VerifyFriend = Group + "/VerifyFriend";
            String RecommendFriends = Group + "/RecommendFriends";
            String OpenAuth = Group + "/OpenAuth";
            String FriendTalk = Group + "/FriendTalk";

            String SchemaParser = Group + "/SchemaParser";

            String GlobalSearch = Group + "/GlobalSearch";
            String At = Group + "/At";

            String GameCenter = Group + "/GameCenter";
        }
        // Main end

        // Timeline start
        interface Timeline {
            /**
             * The group string here is "/TimelineApp", not the interface name, and its pages use
             * lower-case names with underscores and hyphens; ARouter matches these strings
             * exactly.
             */
            String Group = "/TimelineApp";

            String PostFeed = Group + "/post_feed";
            String FeedMessages = Group + "/feed-messages";
        }
        // Timeline end

        // Coin start
        interface Coin {
            String Group = "/Coin";

            String TaskList = Group + "/TaskList";
            String CoinNotify = Group + "/CoinNotify";
            String CollectRecord = Group + "/CollectRecord";
            String TransactionCoin = Group + "/TransactionCoin";
            String TransactionPower = Group + "/TransactionPower";

            String StarTaskDialog = Group + "/StarTaskDialog";

            /**
             * Shares its last segment with WebView.WebPage but sits in the Coin group, so the two
             * are separate routes.
             */
            String WebPage = Group + "/WebPage";
        }
        // Coin end

        // WebView start
        interface WebView {
            String Group = "/WebView";

            String WebPage = Group + "/WebPage";
        }
        // WebView end

        // Im start
        interface Im {
            String Group = "/Im";

            String Card = Group + "/Card";
            String PaInfo = Group + "/PaInfo";
        }
        // Im end
    }

    /**
     * The routers, as values (their methods are static).
     */
    public static final MainRouter mainRouter = new MainRouter();
    /**
     * These are aliases for the same MainRouter instance, as webPage is for webPageRouter;
     * whichever name a caller uses makes no difference.
     */
    public static final MainRouter homepageRouter = mainRouter;
    public static final MainRouter navigator = mainRouter;
    public static final WebPageRouter webPageRouter = new WebPageRouter();
    public static final WebPageRouter webPage = webPageRouter;

    public static void navigate(String path) {
        // Unlike the typed helpers, this one catches any Exception thrown while building or
        // starting the route, such as one for a path ARouter rejects, and only prints its stack
        // trace.
        try {
            ARouter.getInstance().build(path).navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ImRouter {
        public static void openCardPage(TeamInfo inviter, int hasAdd, String qrIdentify) {
            // The inviting team goes in as a Serializable under "team", the added count under
            // "count" and the QR identifier under "qr_identify".
            ARouter.getInstance().build(Path.Im.Card).withSerializable("team", inviter).withInt("count", hasAdd).withString("qr_identify", qrIdentify).navigation();
        }

        public static void openPaInfo(String team) {
            ARouter.getInstance().build(Path.Im.PaInfo).withString("pa_id", team).navigation();
        }
    }

    public static class MainRouter {
        public static void openFriendTalk() {
            ARouter.getInstance().build(Path.Main.FriendTalk).navigation();
        }

        public static void openAuth(ErrorInfo info) {
            ARouter.getInstance().build(Path.Main.OpenAuth).withSerializable("OPEN_AUTH", info).navigation();
        }

        public static void openHomepage(String uid, FriendSourceInfo sourceInfo) {
            // The user id goes under "uid" and where the user came from goes under "from_extras";
            // the other homepage helpers reuse these keys.
            ARouter.getInstance().build(Path.Main.Homepage).withString("uid", uid).withSerializable("from_extras", sourceInfo).navigation();
        }

        public static void openHomepageWithRecommend(RecommendEntity entity, FriendSourceInfo sourceInfo) {
            String recommend = null;
            // A serialization failure is swallowed and leaves recommend null, so the page still
            // opens with the uid taken from the entity.
            try {
                recommend = JsonUtils.toJson(entity);
            } catch (Throwable ignored) {
            }
            ARouter.getInstance().build(Path.Main.Homepage).withString("uid", entity.getAccid()).withSerializable("from_extras", sourceInfo).withString("recommend", recommend).navigation();
        }

        public static void openHomepageForExtras(FriendSourceInfo sourceInfo) {
            // Opens the homepage with only the source extras and no uid.
            ARouter.getInstance().build(Path.Main.Homepage).withSerializable("from_extras", sourceInfo).navigation();
        }

        public static void ignoreUid(String uid) {

        }

        public static void openProfileDetail() {
            ARouter.getInstance().build(Path.Main.ProfileDetailPage).navigation();
        }

        public static void openAtPage(Fragment fragment, int requestCode) {
            // The result comes back to the fragment's hosting activity under requestCode, since
            // the route is started from that activity.
            ARouter.getInstance().build(Path.Main.At).navigation(fragment.getActivity(), requestCode);
        }

        public static void openGlobalSearch() {
            ARouter.getInstance().build(Path.Main.GlobalSearch).navigation();
        }

        public static void openVerifyFriend(String uid, FriendSourceInfo sourceInfo) {
            ARouter.getInstance().build(Path.Main.VerifyFriend).withString("uid", uid).withSerializable("from_extras", sourceInfo).navigation();
        }

        public static void openRecommendFriends() {
            ARouter.getInstance().build(Path.Main.RecommendFriends).navigation();
        }

        public static void openSchemaParser(String uri) {
            ARouter.getInstance().build(Path.Main.SchemaParser).withString("uri", uri).navigation();
        }

        public static void openAddFriend() {
            ARouter.getInstance().build(Path.Main.AddFriend).navigation();
        }

        public static void openInvite(Context context) {
            // Invite stays enabled unless the context is a BMActivity whose view model has a
            // settings repository; then the app config flag read below decides, and false shows
            // the disabled notice instead of navigating.
            boolean enabled = true;
            if (context instanceof BMActivity) {
                SettingsRepository repository = ((BMActivity) context).getDefaultViewModel().getSettingsRepository();
                if (repository != null) {
                    // 邀请是否可用开关
                    enabled = repository.getAppConf().isBlocked();
                }
            }
            if (!enabled) {
                InviteNoticeHelper.showInviteDisabled(context);
            } else {
                ARouter.getInstance().build(Path.Main.Invite).navigation();
            }
        }

        public static void openGameCenter() {
            ARouter.getInstance().build(Path.Main.GameCenter).navigation();
        }

        public static void openContact() {
            ARouter.getInstance().build(Path.Main.Contact).navigation();
        }

        public static void openGameCenterUri(String uri) {
            // Same route as openGameCenter, with the given uri added as an extra.
            ARouter.getInstance().build(Path.Main.GameCenter).withString("uri", uri).navigation();
        }
    }

    public static class RelayRouter {
        public static void openContactsRelay() {
            // The contacts relay goes straight to the contact page, not through the home relay.
            MainRouter.openContact();
        }

        /**
         * Plain relays carry only a RELAY_TYPE; the numbered helpers are named for their type, and
         * the open*Relay helpers below and CoinRouter.openCoinRelay (type 5) call them.
         */
        public static void relayType3() {
            relayOfType(3);
        }

        public static void relayType5() {
            relayOfType(5);
        }

        public static void relayType1() {
            relayOfType(1);
        }

        public static void relayType2() {
            relayOfType(2);
        }

        public static void relayType4() {
            relayOfType(4);
        }

        /**
         * Home on the timeline (relay type 1).
         */
        public static void openFollowRelay() {
            relayType1();
        }

        /**
         * Home on discover (relay type 2).
         */
        public static void openHotRelay() {
            relayType2();
        }

        /**
         * Home on the recent messages (relay type 3).
         */
        public static void openRecentMessageRelay() {
            relayType3();
        }

        /**
         * Home on the timeline, then the feed editor (relay type 4).
         */
        public static void openPublishRelay() {
            relayType4();
        }

        /**
         * Sends no RELAY_DATA intent, so the relay page gets a null parcelable under that key.
         */
        private static void relayOfType(int type) {
            relayWithIntent(type, null);
        }

        public static void relayPush(UrlParams params) {
            // Push relays use type 201; the push parameters ride inside a wrapper Intent under
            // RELAY_DATA_PUSH, and that Intent becomes the RELAY_DATA extra.
            Intent intent = new Intent();
            intent.putExtra("RELAY_DATA_PUSH", params);
            relayWithIntent(201, intent);
        }

        private static void relayWithIntent(int type, Intent intent) {
            // Starts the home relay in a new task or, when it is already in the task, clears the
            // screens above it; the flags match the notification intent set up in AppKitBootstrap.
            ARouter.getInstance().build(Path.Home.Relay)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withInt("RELAY_TYPE", type)
                    .withParcelable("RELAY_DATA", intent)
                    .navigation();
        }
    }

    public static class FaceRouter {
        public static void openIdentityVerifyWithParams(Activity activity, Bundle params, int requestCode) {
            // The caller's Bundle goes under "params", and the result comes back to activity with
            // requestCode.
            ARouter.getInstance().build(Path.Face.IDENTITY_VERIFY).withBundle("params", params).navigation(activity, requestCode);
        }

        public static void openIdentityVerify() {
            // Same page with no params and no result expected.
            ARouter.getInstance().build(Path.Face.IDENTITY_VERIFY).navigation();
        }
    }

    public static class TimelineRouter {
        public static void openFeedMessages() {
            ARouter.getInstance().build(Path.Timeline.FeedMessages).navigation();
        }

        public static void openPostFeed(int fromExtras) {
            // Sends post type 1 with the caller's from_extras value; openPostFeedWithBundle
            // instead uses type 4 and a fixed from_extras of 23.
            ARouter.getInstance().build(Path.Timeline.PostFeed).withInt("type", 1).withInt("from_extras", fromExtras).navigation();
        }

        public static void openPostFeedWithBundle(Activity activity, int requestCode, String title, String feedTitle, String desc, String feedDesc) {
            // The keys differ from the parameter names: title goes under "title", feedTitle under
            // "content", desc under "path" and feedDesc under "url".
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", feedTitle);
            bundle.putString("path", desc);
            bundle.putString("url", feedDesc);
            ARouter.getInstance().build(Path.Timeline.PostFeed).withInt("type", 4).withInt("from_extras", 23).withBundle("params", bundle).navigation(activity, requestCode);
        }
    }

    public static class WebPageRouter {
        public static void openWebPage(String url) {
            // The address goes under "url"; openWebPageWithMore adds the "MORE" flag.
            ARouter.getInstance().build(Path.WebView.WebPage).withString("url", url).navigation();
        }

        public static void openWebPageWithMore(String url, boolean more) {
            ARouter.getInstance().build(Path.WebView.WebPage).withString("url", url).withBoolean("MORE", more).navigation();
        }
    }

    public static class CoinRouter {
        public static void openCoinRelay() {
            RelayRouter.relayType5();
        }

        public static void openCoinNotify() {
            ARouter.getInstance().build(Path.Coin.CoinNotify).navigation();
        }

        public static void openTaskList(Map<String, String> map) {
            Postcard postcard = ARouter.getInstance().build(Path.Coin.TaskList);
            // Each map entry becomes a String extra with the same key, so an empty map opens the
            // task list with no extras.
            for (String key : map.keySet()) {
                postcard.withString(key, map.get(key));
            }
            postcard.navigation();
        }

        public static void openCollectRecord() {
            ARouter.getInstance().build(Path.Coin.CollectRecord).navigation();
        }

        public static void openTransaction(Map<String, String> map) {
            // Only "coin" and "power" open a page; any other value, or no "type" entry, does
            // nothing, and TextUtils.equals keeps a null type from throwing.
            String type = map.get("type");
            if (TextUtils.equals(type, "coin")) {
                ARouter.getInstance().build(Path.Coin.TransactionCoin).navigation();
            } else if (TextUtils.equals(type, "power")) {
                ARouter.getInstance().build(Path.Coin.TransactionPower).navigation();
            }
        }

        public static void openStarTaskDialog(int reward, float progress) {
            // The reward is sent under "type" and the progress under "params".
            ARouter.getInstance().build(Path.Coin.StarTaskDialog).withInt("type", reward).withFloat("params", progress).navigation();
        }

        public static void openDefaultCoinWebPage() {
            // Opens the star intro URL from WebUrls, without the MORE option.
            openCoinWebPage(WebUrls.getStarIntroUrl(), false);
        }

        public static void openCoinWebPage(String url, boolean more) {
            // Uses the Coin group's web page with the same "url" and "MORE" extras as
            // WebPageRouter.openWebPageWithMore.
            ARouter.getInstance().build(Path.Coin.WebPage).withString("url", url).withBoolean("MORE", more).navigation();
        }
    }

    /**
     * complain_type tells the complaint pages what is reported: 1 and 2 go to ComplainChat for a
     * user and a team, and 3 to 7 go to Complain for a feed, a target, content, text and a titled
     * case with params.
     */
    public static class ComplainRouter {
        public static void openComplainChat(String fid, FriendSourceInfo info) {
            ARouter.getInstance().build(Path.Complain.ComplainChat).withInt("complain_type", 1)
                    .withString("uid", fid).withSerializable("from_extras", info).navigation();
        }

        public static void openTeamComplain(long team, FriendSourceInfo info) {
            ARouter.getInstance().build(Path.Complain.ComplainChat).withInt("complain_type", 2)
                    .withLong("team", team).withSerializable("from_extras", info).navigation();
        }

        public static void openComplainFromMessage(int type, String id, IMMessage message, FriendSourceInfo info) {
            // When type is 2, the id is parsed as the team number, so it must be numeric or
            // Long.valueOf throws NumberFormatException; other types send team 0. The id also goes
            // under "uid" in every case.
            ARouter.getInstance().build(Path.Complain.ComplainChat).withInt("complain_type", type)
                    .withString("uid", id).withLong("team", type == 2 ? Long.valueOf(id) : 0)
                    .withSerializable("message", message).withSerializable("from_extras", info).navigation();
        }

        public static void openComplainFeed(String uid, long feed, int feedType, String content, FriendSourceInfo info) {
            // The feed id goes under "TARGET_ID" and its kind under "COMPLAIN_FEED_TYPE".
            ARouter.getInstance().build(Path.Complain.Complain).withInt("complain_type", 3)
                    .withString("uid", uid).withLong("TARGET_ID", feed).withInt("COMPLAIN_FEED_TYPE", feedType)
                    .withString("content", content).withSerializable("from_extras", info).navigation();
        }

        public static void openComplainTarget(String uid, long target, String target_type, FriendSourceInfo info) {
            // The target type string is sent under "content", the key that openComplainContent and
            // openComplainText use for text.
            ARouter.getInstance().build(Path.Complain.Complain).withInt("complain_type", 4)
                    .withString("uid", uid).withLong("TARGET_ID", target).withString("content", target_type)
                    .withSerializable("from_extras", info).navigation();
        }

        public static void openComplainContent(String uid, String content, FriendSourceInfo info) {
            ARouter.getInstance().build(Path.Complain.Complain).withInt("complain_type", 5)
                    .withString("uid", uid).withString("content", content).withSerializable("from_extras", info).navigation();
        }

        public static void openComplainText(String text, FriendSourceInfo info) {
            ARouter.getInstance().build(Path.Complain.Complain).withInt("complain_type", 6)
                    .withString("content", text).withSerializable("from_extras", info).navigation();
        }

        public static void openComplainWithParams(String title, FriendSourceInfo info, Serializable serializable) {
            // The title goes under "content" and the extra Serializable under "params".
            ARouter.getInstance().build(Path.Complain.Complain).withInt("complain_type", 7)
                    .withString("content", title).withSerializable("params", serializable).withSerializable("from_extras", info).navigation();
        }
    }

}
