/*
 * Seeds one article from an official account, signs in, opens home and switches to tab 1, then
 * looks for the ArticleFragment among home's child fragments. It waits until that fragment's view
 * holds a RecyclerView showing the seeded title. Then it checks that the list is shown and that
 * the fragment's first child is the SDK's news feed fragment. The services start once for the
 * class, and the feeds store is reset after each test.
 */
package com.netease.bima.article;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.fragment.HomeFragment;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.feeds.FeedsStore;

import static com.netease.bima.ui.AppDriver.first;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.texts;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The discover tab of home: once the account's article status is ready, it hosts the news feed of the
 * feeds SDK, which shows the news of the feeds server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Being static under @BeforeClass, this runs once before any test of the class.
        StandIns.start();
    }

    @After
    public void resetFeeds() {
        // The reset stops the news one test adds from showing up in a later test.
        FeedsStore.get().reset();
    }

    @Test
    public void theDiscoverTabShowsTheNewsFeed() {
        FeedsStore feeds = FeedsStore.get();
        feeds.addNews(FeedsStore.ARTICLE, "news of today", feeds.addOfficial("Daily").id, System.currentTimeMillis() + 60000);
        TimelineSession.signIn();
        ActivityController<WelcomeActivity> welcome = TimelineSession.home();
        selectTab(welcome.get(), 1);

        HomeFragment home = fragment(welcome.get(), HomeFragment.class);
        ArticleFragment discover = null;
        // The loop keeps the last ArticleFragment it finds, and discover stays null if there is
        // none.
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            discover = tab instanceof ArticleFragment ? (ArticleFragment) tab : discover;
        }
        assertNotNull("no discover tab", discover);
        // The lambda below can capture only a final or effectively final local, hence this copy.
        final ArticleFragment shown = discover;
        // waitUntil polls until the fragment has a RecyclerView and its view texts include the
        // seeded title.
        waitUntil(() -> first(shown.getView(), RecyclerView.class) != null
                && texts(shown.getView()).contains("news of today"));
        assertTrue(first(shown.getView(), RecyclerView.class).isShown());
        // This expects the feed fragment to be the first child of the discover fragment's manager.
        assertTrue(shown.getChildFragmentManager().getFragments().get(0) instanceof NNNewsFeedsFragment);
    }
}
