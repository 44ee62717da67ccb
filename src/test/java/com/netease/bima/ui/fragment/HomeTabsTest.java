package com.netease.bima.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.article.ArticleFragment;
import com.netease.bima.coin.ui.CoinIndexFragment;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.nim.uikit.business.recent.IMMessageListFragment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.homeTabs;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.shows;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Home: the five tabs switch, and the messages tab's unread badge follows the IM SDK's unread
 * count.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void tabsSwitchAndMessagesBadgeFollowsUnread() {
        String phone = newPhone();
        final String me = ApiState.get().createUser(phone, "Carol").accid;
        String friend = ApiState.get().createUser(newPhone(), "Dave").accid;
        ApiState.get().addFriends(me, friend);
        final ActivityController<WelcomeActivity> home = signedIn(phone);
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.home_view_pager);

        // The order must match the pager's pages, because index i is both the tab selected and the
        // fragment class expected there.
        Class<?>[] tabs = {FeedFragment.class, ArticleFragment.class, CoinIndexFragment.class,
                IMMessageListFragment.class, MyselfFragment.class};
        // Walking backwards from the far end means each step after the first moves the pager from
        // i+1 to i. The index check therefore follows a real switch.
        for (int i = tabs.length - 1; i >= 0; i--) {
            selectTab(home.get(), i);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tabs[i].getSimpleName(), shows(home.get(), (Class) tabs[i]));
        }

        // Tab 3 is the messages tab, the same position as IMMessageListFragment in the array
        // above.
        final View badge = homeTabs(home.get()).getTabAt(3).getCustomView().findViewById(R.id.unread_text);
        assertEquals(View.GONE, badge.getVisibility());
        // Sending only after the account is online means both messages go to a logged-in client,
        // so the badge can be compared with exactly 2.
        waitUntil(() -> ImServer.get().isOnline(me));
        for (String text : new String[]{"在吗", "明天见"}) {
            ImServer.get().sendAs(friend, MsgConverter.toProperty(
                    (SearchQuery) MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, text), true));
        }
        // Delivery and the badge update are asynchronous, so the test polls. Two messages from one
        // friend must show a visible badge with the text "2".
        waitUntil(() -> badge.getVisibility() == View.VISIBLE
                && "2".equals(((android.widget.TextView) badge).getText().toString()));
    }
}
