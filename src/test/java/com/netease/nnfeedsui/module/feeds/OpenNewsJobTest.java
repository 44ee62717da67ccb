/*
 * Drives the feed's discover screen under Robolectric and checks which screen opens when a row is
 * tapped and what that screen shows. Every test fills the shared FeedsStore first, then opens the
 * feed with FeedsTesting.discover and taps row 1 of the hot list. The article and picture-set
 * screens are caught with opened. The video player is built by hand from the next started intent.
 */
package com.netease.nnfeedsui.module.feeds;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.article.NNArticleActivity;
import com.netease.nnfeedsui.module.picsets.NNPicSetGalleryActivity;
import com.netease.nnfeedsui.module.video.NNVideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.feeds.FeedsStore;

import static com.netease.bima.ui.AppDriver.text;
import static com.netease.nnfeedsui.FeedsTesting.opened;
import static com.netease.nnfeedsui.FeedsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the feed's rows: an article, a picture set with its pictures and related sets, a video. */
@RunWith(RobolectricTestRunner.class)
public class OpenNewsJobTest {

    /**
     * Account that every test's news is published under; it is created afresh before each test.
     */
    private FeedsStore.Official daily;

    @Before
    public void signIn() {
        FeedsTesting.signIn();
        // The account is added after signing in, and its id is passed to each addNews call below.
        daily = FeedsStore.get().addOfficial("Daily");
    }

    @Test
    public void articleShowsItsPageAndTitle() {
        // The article is kept so its id can be checked in the web page address.
        FeedsStore.News article = FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", daily.id, 1000);
        NNNewsFeedsFragment feed = FeedsTesting.discover();
        // Row 1 is tapped for the content, while the other tests tap row 0 for the header's own
        // buttons.
        AppDriver.tapRow(feed.getView(), R.id.hot_list, 1);

        NNArticleActivity screen = opened(feed.getActivity(), NNArticleActivity.class);
        assertEquals("an article", text(screen.getWindow().getDecorView(), R.id.tv_title));
        // Robolectric's WebView loads nothing, so the last URL handed to it is read from its
        // shadow.
        String page = shadowOf((WebView) screen.findViewById(R.id.detail_webview)).getLastLoadedUrl();
        // Only the prefix is compared, so anything after the id does not matter; the server comes
        // from the bima.server system property, and a failure message shows the actual URL.
        assertTrue(page, page.startsWith(System.getProperty("bima.server") + "/feeds/union-h5/?id=" + article.id));
    }

    @Test
    public void pictureSetSwipesThroughPicturesToItsRelatedSets() {
        FeedsStore.get().addNews(FeedsStore.PICSET, "other set", daily.id, 1000);
        // The set added with 2000 is the one the tapped row 1 is expected to open, as the title
        // check shows; the set added with 1000 is the related one tapped later.
        FeedsStore.get().addNews(FeedsStore.PICSET, "a set", daily.id, 2000);
        NNNewsFeedsFragment feed = FeedsTesting.discover();
        AppDriver.tapRow(feed.getView(), R.id.hot_list, 1);

        final NNPicSetGalleryActivity screen = opened(feed.getActivity(), NNPicSetGalleryActivity.class);
        assertEquals("a set", text(screen.getWindow().getDecorView(), R.id.tv_news_title));
        final ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager_img);
        // After moving to index 1 and settling, the counter reads "2" and the caption "a set 2",
        // so the counter is one-based.
        pager.setCurrentItem(1);
        AppDriver.settle();
        assertEquals("2", text(screen.getWindow().getDecorView(), R.id.tv_current_page));
        assertEquals("a set 2", text(screen.getWindow().getDecorView(), R.id.tv_current_page_content));

        // past the last picture come the related sets; tapping one opens it
        until("related sets", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The related sets join the pager after their own load, so the count is polled
                // until it reaches four; index 3 is then the last page.
                return pager.getAdapter().getCount() == 4;
            }
        });
        pager.setCurrentItem(3);
        AppDriver.settle();
        // Tapping the other set's text opens a new gallery from this one.
        FeedsTesting.tapText(screen.getWindow().getDecorView(), "other set");
        assertEquals("other set", text(opened(screen, NNPicSetGalleryActivity.class).getWindow().getDecorView(), R.id.tv_news_title));
    }

    @Test
    public void videoOpensAfterTheMobileDataWarning() {
        FeedsStore.get().addNews(FeedsStore.VIDEO, "a video", daily.id, 1000);
        NNNewsFeedsFragment feed = FeedsTesting.discover();
        AppDriver.tapRow(feed.getView(), R.id.hot_list, 1);

        // A video row first asks about mobile data, and choosing the OK string goes on to the
        // player.
        AppDriver.choose(AppDriver.string(R.string.nn_ok));
        // The intent is taken from the application, and the player is built and set up with it
        // through a controller, so the test can drive its lifecycle.
        Intent intent = shadowOf(feed.getActivity().getApplication()).getNextStartedActivity();
        ActivityController<NNVideoPlayActivity> page = Robolectric.buildActivity(NNVideoPlayActivity.class, intent).setup();
        AppDriver.settle();
        NNVideoPlayActivity screen = page.get();
        assertEquals("a video", text(screen.getWindow().getDecorView(), R.id.tv_news_title));
        assertEquals("Daily", text(screen.getWindow().getDecorView(), R.id.tv_author_name));

        // the back arrow leaves the page, which then pauses, stops and goes
        AppDriver.tap(AppDriver.root(screen), R.id.iv_back);
        // isFinishing shows that the back arrow asked the activity to finish; the controller that
        // built the screen then takes it down.
        assertTrue(screen.isFinishing());
        page.pause().stop().destroy();
    }
}
