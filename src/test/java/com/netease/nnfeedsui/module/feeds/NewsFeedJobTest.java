package com.netease.nnfeedsui.module.feeds;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.module.feeds.widget.NNRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.feeds.FeedsStore;

import static com.netease.nnfeedsui.FeedsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The news feed of the discover tab: the first page with its pictures, a pull refresh, a load-more
 * at the end of the list, and the stored feed shown again on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedJobTest {

    @Test
    public void feedLoadsRefreshesLoadsMoreAndIsKeptForTheNextStart() {
        FeedsTesting.signIn();
        for (int i = 1; i <= 25; i++) {
            FeedsStore.get().addNews(FeedsStore.ARTICLE, "news " + i, null, 1_000_000L * i);
        }
        final NNNewsFeedsFragment feed = FeedsTesting.discover();
        waitForTitles(feed, 10);
        assertEquals("news 25", titles(feed).get(0));
        // a news picture that the feeds server serves is decoded and drawn in place of the
        // placeholder, cut to the thumbnail's size
        until("a news picture drawn", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = FeedsTesting.layout(feed.getView(), R.id.hot_list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    ImageView image = list.getChildAt(i).findViewById(R.id.image);
                    if (image != null && image.getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == image.getLayoutParams().width) {
                        return true;
                    }
                }
                return false;
            }
        });

        // pull to refresh: the next page comes in above what was shown
        feed.scrollToTop();
        waitForTitles(feed, 20);
        assertEquals("news 15", titles(feed).get(0));
        assertTrue(titles(feed).contains("news 25"));

        // scrolling to the end loads more
        final NNRefreshLayout refresh = (NNRefreshLayout) feed.getView().findViewById(R.id.refreshLayout);
        until("the refresh is over", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refresh.getState() == RefreshState.None;
            }
        });
        FeedsTesting.layout(feed.getView(), R.id.hot_list).scrollBy(0, 100_000);
        waitForTitles(feed, 25);

        // the next start shows the stored feed before the server has anything new
        final NNNewsFeedsFragment again = FeedsTesting.discover();
        waitForTitles(again, 20);
        assertTrue(titles(again).containsAll(titles(feed).subList(0, 20)));
    }

    static void waitForTitles(final NNNewsFeedsFragment feed, final int count) {
        until(count + " news shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(feed).size() >= count;
            }
        });
    }

    /** The titles in the feed's list, top down. */
    static List<String> titles(NNNewsFeedsFragment feed) {
        List<String> titles = new ArrayList<>();
        for (NNBaseVO vo : new ArrayList<>(feed.adapter.getDataList())) {
            if (vo.getData() instanceof NNNewsInfo) {
                titles.add(((NNNewsInfo) vo.getData()).title);
            }
        }
        return titles;
    }
}
