package com.netease.bima.article;

import android.Manifest;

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

import java.util.List;

import standin.StandIns;
import standin.feeds.FeedsStore;

import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.grant;
import static com.netease.bima.ui.AppDriver.launch;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.texts;
import static org.junit.Assert.assertTrue;

/**
 * The discover tab: once the account's article status is ready, it hosts the news feed of the
 * feeds SDK, which shows the news of the feeds server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabJobTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @After
    public void resetFeeds() {
        FeedsStore.get().reset();
    }

    @Test
    public void theDiscoverTabShowsTheNewsFeed() {
        FeedsStore feeds = FeedsStore.get();
        feeds.addNews(FeedsStore.ARTICLE, "news of today", feeds.addOfficial("Daily").id, System.currentTimeMillis() + 60000);
        TimelineSession.signIn();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS);
        ActivityController<WelcomeActivity> welcome = launch();
        fragment(welcome.get(), HomeFragment.class);

        ArticleFragment discover = fragment(welcome.get(), ArticleFragment.class);
        NNNewsFeedsFragment news = fragment(welcome.get(), NNNewsFeedsFragment.class);
        assertTrue(news.getParentFragment() == discover);
        List<String> shown = texts(news.getView());
        for (int i = 0; i < 10 && !shown.contains("news of today"); i++) {
            settle();
            shown = texts(news.getView());
        }
        assertTrue(shown.toString(), shown.contains("news of today"));
    }
}
