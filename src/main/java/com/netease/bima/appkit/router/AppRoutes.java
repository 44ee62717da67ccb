/*
 * Fills ARouter's two-level index. The root's loadInto maps each group name to a group class. When
 * a path is first navigated, ARouter looks up the group by the path's first segment, instantiates
 * that class and lets its loadInto add the path-to-RouteMeta entries. A route is only found if its
 * map key, the path inside its RouteMeta and its group string all agree with that first segment.
 */
package com.netease.bima.appkit.router;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The app's ARouter route table: each @Route path of the screens, by group (the path's first
 * segment), as ARouter's annotation processor would write it. RouteRegistry registers it.
 */
public class AppRoutes implements IRouteRoot {

    /**
     * Names are matched exactly, case included. A group class left out of this map is never
     * loaded, so a new group needs both an entry here and its nested class below.
     */
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> groups) {
        // The keys are put in alphabetical order, but order has no effect on lookup, since the map
        // is keyed by name.
        groups.put("Coin", CoinGroup.class);
        groups.put("Complain", ComplainGroup.class);
        groups.put("Face", FaceGroup.class);
        groups.put("Home", HomeGroup.class);
        groups.put("Im", ImGroup.class);
        groups.put("Main", MainGroup.class);
        groups.put("Rtc", RtcGroup.class);
        groups.put("TimelineApp", TimelineAppGroup.class);
        groups.put("WebView", WebViewGroup.class);
    }

    public static class CoinGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // Every route in this table passes the same priority (-1) and extra
            // (Integer.MIN_VALUE) as the last two RouteMeta.build arguments. Every route but
            // /Face/IDSure is an ACTIVITY route, so navigation starts the given activity.
            atlas.put("/Coin/CoinNotify", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.CoinMessageActivity.class, "/Coin/CoinNotify", "Coin", -1, Integer.MIN_VALUE));
            atlas.put("/Coin/CollectRecord", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.CoinCollectRecordActivity.class, "/Coin/CollectRecord", "Coin", -1, Integer.MIN_VALUE));
            atlas.put("/Coin/MyCoin", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.CoinEntryActivity.class, "/Coin/MyCoin", "Coin", -1, Integer.MIN_VALUE));
            atlas.put("/Coin/StarTaskDialog", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.CoinTaskDialogActivity.class, "/Coin/StarTaskDialog", "Coin", -1, Integer.MIN_VALUE));
            atlas.put("/Coin/TaskList", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.CoinTasksActivity.class, "/Coin/TaskList", "Coin", -1, Integer.MIN_VALUE));
            atlas.put("/Coin/TransactionCoin", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.CoinTransactionActivity.class, "/Coin/TransactionCoin", "Coin", -1, Integer.MIN_VALUE));
            atlas.put("/Coin/TransactionPower", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.PowerTransactionActivity.class, "/Coin/TransactionPower", "Coin", -1, Integer.MIN_VALUE));
            // /Coin/WebPage and /WebView/WebPage end in the same segment but sit in different
            // groups, so they open different activities.
            atlas.put("/Coin/WebPage", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.coin.ui.CoinWebViewActivity.class, "/Coin/WebPage", "Coin", -1, Integer.MIN_VALUE));
        }
    }

    /**
     * Two complaint screens under their own group, loaded only when a /Complain path is first
     * requested rather than with Main.
     */
    public static class ComplainGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/Complain/Complain", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.ComplainActivity.class, "/Complain/Complain", "Complain", -1, Integer.MIN_VALUE));
            atlas.put("/Complain/ComplainChat", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.ComplainChatActivity.class, "/Complain/ComplainChat", "Complain", -1, Integer.MIN_VALUE));
        }
    }

    public static class FaceGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // The only FRAGMENT route here: ARouter's navigation returns a new instance of the
            // fragment instead of starting anything, so the caller must add it to a container
            // itself.
            atlas.put("/Face/IDSure", RouteMeta.build(RouteType.FRAGMENT, com.netease.bima.face.fragment.IdentityEnsureFragment.class, "/Face/IDSure", "Face", -1, Integer.MIN_VALUE));
            atlas.put("/Face/IdentityVerify", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.face.activity.IdentityMainActivity.class, "/Face/IdentityVerify", "Face", -1, Integer.MIN_VALUE));
        }
    }

    public static class HomeGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // /Home/Relay opens WelcomeActivity; the path name and the class name differ, so
            // search by path when tracing callers.
            atlas.put("/Home/Relay", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.WelcomeActivity.class, "/Home/Relay", "Home", -1, Integer.MIN_VALUE));
        }
    }

    public static class ImGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // Both Im destinations are classes of the nim uikit package, so this table only
            // compiles with that module present.
            atlas.put("/Im/Card", RouteMeta.build(RouteType.ACTIVITY, com.netease.nim.uikit.business.setting.team.TeamCardActivity.class, "/Im/Card", "Im", -1, Integer.MIN_VALUE));
            atlas.put("/Im/PaInfo", RouteMeta.build(RouteType.ACTIVITY, com.netease.nim.uikit.business.setting.pa.activity.PaSessionInfoActivity.class, "/Im/PaInfo", "Im", -1, Integer.MIN_VALUE));
        }
    }

    /**
     * The largest group, with twelve routes; they are all loaded together the first time any /Main
     * path is navigated.
     */
    public static class MainGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/Main/AddFriend", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.friend.AddFriendActivity.class, "/Main/AddFriend", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/Contact", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.friend.FriendsActivity.class, "/Main/Contact", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/FriendTalk", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.PickFriendToTalkActivity.class, "/Main/FriendTalk", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/GameCenter", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.gcenter.GameCenterActivity.class, "/Main/GameCenter", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/GlobalSearch", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.GlobalSearchActivity.class, "/Main/GlobalSearch", "Main", -1, Integer.MIN_VALUE));
            // Homepage leads to ProfileActivity and ProfileDetailPage to ProfileDetailActivity;
            // these are distinct screens under similar names.
            atlas.put("/Main/Homepage", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.profile.ProfileActivity.class, "/Main/Homepage", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/Invite", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.InviteActivity.class, "/Main/Invite", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/OpenAuth", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.OpenAuthActivity.class, "/Main/OpenAuth", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/ProfileDetailPage", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.profile.ProfileDetailActivity.class, "/Main/ProfileDetailPage", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/RecommendFriends", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.friend.RecommendFriendsActivity.class, "/Main/RecommendFriends", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/SchemaParser", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.router.SchemaParserActivity.class, "/Main/SchemaParser", "Main", -1, Integer.MIN_VALUE));
            atlas.put("/Main/VerifyFriend", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.ui.activity.friend.VerifyFriendActivity.class, "/Main/VerifyFriend", "Main", -1, Integer.MIN_VALUE));
        }
    }

    /**
     * Each group with one route, such as Rtc, is still a separate class and lookup, loaded on the
     * first navigation of its path.
     */
    public static class RtcGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/Rtc/Voip", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.voip.activity.VoipActivity.class, "/Rtc/Voip", "Rtc", -1, Integer.MIN_VALUE));
        }
    }

    public static class TimelineAppGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // Segments keep their exact spelling, a hyphen in feed-messages but an underscore in
            // post_feed; a caller using the other separator gets no route.
            atlas.put("/TimelineApp/feed-messages", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.timeline.ui.activity.FeedMessageActivity.class, "/TimelineApp/feed-messages", "TimelineApp", -1, Integer.MIN_VALUE));
            atlas.put("/TimelineApp/post_feed", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.timeline.ui.activity.PostFeedActivity.class, "/TimelineApp/post_feed", "TimelineApp", -1, Integer.MIN_VALUE));
        }
    }

    public static class WebViewGroup implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // The WebView group key in the root map and the group string in this RouteMeta must
            // stay equal; renaming one alone breaks navigation to the page.
            atlas.put("/WebView/WebPage", RouteMeta.build(RouteType.ACTIVITY, com.netease.bima.webview.WebViewActivity.class, "/WebView/WebPage", "WebView", -1, Integer.MIN_VALUE));
        }
    }
}
