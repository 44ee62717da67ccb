/*
 * Follows official accounts from the feed through to a single account. Two accounts, and two
 * articles for one of them, are added to FeedsStore. The test then moves from the feed's subscribe
 * button to my empty list, to the list of all accounts, and on to one account's page. There it
 * clicks the follow button three times, checking the store's follow set after each answer.
 */
package com.netease.nnfeedsui.module.official;

import android.app.Dialog;
import android.view.View;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.api.ApiState;
import standin.feeds.FeedsStore;

import static com.netease.nnfeedsui.FeedsTesting.opened;
import static com.netease.nnfeedsui.FeedsTesting.until;
import static com.netease.nnfeedsui.FeedsTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Official accounts from the feed: the lists, one account with its articles, follow and cancel the follow. */
@RunWith(RobolectricTestRunner.class)
public class OfficialJobTest {

    @Test
    public void findAnAccountFollowItAndCancelAfterConfirming() {
        final ApiState.User me = FeedsTesting.signIn();
        // Daily gets both articles; Weekly gives the all-accounts list a second entry to wait for.
        final FeedsStore.Official daily = FeedsStore.get().addOfficial("Daily");
        FeedsStore.get().addOfficial("Weekly");
        FeedsStore.get().addNews(FeedsStore.ARTICLE, "daily one", daily.id, 1000);
        FeedsStore.get().addNews(FeedsStore.ARTICLE, "daily two", daily.id, 2000);
        NNNewsFeedsFragment feed = FeedsTesting.discover();

        // my subscriptions are empty; the add button lists the accounts
        AppDriver.tap(FeedsTesting.layout(feed.getView(), R.id.hot_list).getChildAt(0), R.id.tv_subscribe_btn);
        // The same activity class shows my subscriptions and, when opened from its add button, all
        // accounts.
        NNOfficialListActivity mine = opened(feed.getActivity(), NNOfficialListActivity.class);
        waitForText(mine, "还没有订阅公众号");
        AppDriver.tap(mine.getWindow().getDecorView(), R.id.iv_add);
        NNOfficialListActivity all = opened(mine, NNOfficialListActivity.class);
        waitForText(all, "Weekly");
        FeedsTesting.tapText(all.getWindow().getDecorView(), "Daily");

        NNOfficialDetailActivity detail = opened(all, NNOfficialDetailActivity.class);
        // Both of Daily's articles must appear on its page.
        waitForText(detail, "daily two");
        waitForText(detail, "daily one");
        final View follow = detail.findViewById(R.id.focus_action);
        // The first click follows at once with no confirmation, and the store is polled until it
        // holds Daily's id.
        follow.performClick();
        until("followed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedsStore.get().account(me.accid).follows.contains(daily.id);
            }
        });

        // cancelling asks first
        AppDriver.settle();
        // Once followed, a second click opens a confirm dialog instead of cancelling.
        follow.performClick();
        AppDriver.settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Choosing cancel in the dialog leaves the follow in place.
        AppDriver.tap(confirm.getWindow().getDecorView(), R.id.cancel);
        assertTrue(FeedsStore.get().account(me.accid).follows.contains(daily.id));
        follow.performClick();
        AppDriver.settle();
        // The third click is confirmed with ok, and the store is polled until no follows remain.
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
        until("follow cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FeedsStore.get().account(me.accid).follows.isEmpty();
            }
        });
    }
}
