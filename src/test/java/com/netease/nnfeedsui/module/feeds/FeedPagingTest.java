/*
 * Checks the stored feed that the list view model reads from the database. Setup clears
 * FeedsStore, builds the SDK with the app context and sets a user whose id is made unique with the
 * current nanosecond time. The tests write rows through NNDbDaoProvider on a separate thread, then
 * either page through NNFeedsListViewModel, polling its item list, or read the rows back through
 * the same DAO for that user.
 */
package com.netease.nnfeedsui.module.feeds;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.data.NNDbDaoProvider;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.module.feeds.viewmodel.NNFeedsListViewModel;

import org.junit.Before;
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
 * The stored feed of the next start: pages of 20 from the newest, the last page ends the paging,
 * only the user's own rows of the last day count, and saving rows again keeps one copy.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {

    private FeedsSdk sdk;

    @Before
    public void sdk() {
        FeedsStore.get().clear();
        sdk = new FeedsSdk.FeedsSdkBuilder().setContext(AppDriver.app()).setAppKey("key-1").setAppSecret("secret-1").build();
        NNUser user = new NNUser();
        user.setUserId("reader-" + System.nanoTime());
        sdk.setUser(user);
    }

    @Test
    public void storedFeedPagesTwentyAtATimeUntilAShortPage() {
        final List<NNNewsInfo> rows = new ArrayList<>();
        // Rows 1 to 25 are current, and news 25 is expected to be the newest.
        for (int i = 1; i <= 25; i++) {
            rows.add(news(i));
        }
        NNNewsInfo stale = news(26);
        // Marked shown two days back (2 × 86400000 ms), outside the last day, so it must not be
        // paged in.
        stale.showedTime = System.currentTimeMillis() - 2 * 86400000L;
        rows.add(stale);
        NNNewsInfo others = news(27);
        // Fresh, but owned by another user, so it must be left out as well.
        others.userId = "someone else";
        rows.add(others);
        store(rows);

        final NNFeedsListViewModel model = new NNFeedsListViewModel();
        model.loadInitialNews();
        waitForNews(model, 20);
        // The first page of 20 runs newest first, from news 25 down to news 6.
        assertEquals("news 25", titles(model).get(0));
        assertEquals("news 6", titles(model).get(19));

        // The next page holds the five rows left, news 5 to news 1: of 27 stored rows, the two
        // excluded ones leave 25.
        model.loadMoreNews();
        waitForNews(model, 25);
        assertTrue(titles(model).contains("news 1"));
        // the older page comes in below the first one
        assertEquals("news 1", titles(model).get(24));
        assertTrue(!titles(model).contains("news 26") && !titles(model).contains("news 27"));
        // a page shorter than 10 was the last one
        assertEquals(-1, model.getLastDbId());
    }

    @Test
    public void savingStoredRowsAgainKeepsOneCopy() throws Exception {
        List<NNNewsInfo> rows = new ArrayList<>();
        rows.add(news(1));
        rows.add(news(2));
        store(rows);
        // Rows read back carry what the database gave them, so storing them again tests that
        // existing rows are replaced, not added: two stored, two read.
        final List<NNNewsInfo> stored = read();
        store(stored);
        assertEquals(2, read().size());
    }

    private NNNewsInfo news(int i) {
        NNNewsInfo item = new NNNewsInfo();
        item.id = String.valueOf(i);
        item.infoId = "info-" + i;
        item.infoType = "article";
        item.title = "news " + i;
        return item;
    }

    private static void store(final List<NNNewsInfo> rows) {
        io(new Runnable() {
            @Override
            public void run() {
                NNDbDaoProvider.Companion.getInstance().insertNewsFeeds(rows);
            }
        });
    }

    private List<NNNewsInfo> read() {
        final List<NNNewsInfo> out = new ArrayList<>();
        io(new Runnable() {
            @Override
            public void run() {
                // blockingGet holds this worker thread until the query yields its result.
                out.addAll(NNDbDaoProvider.Companion.getInstance().queryNewsFeeds(0, sdk.getUser().getUserId()).blockingGet());
            }
        });
        return out;
    }

    /** The feed's database is not used from the main thread. */
    private static void io(Runnable work) {
        // join makes the caller wait, so the rows written or read by work are visible when io
        // returns, and the DAO is never called on the calling thread.
        Thread thread = new Thread(work);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitForNews(final NNFeedsListViewModel model, final int count) {
        until(count + " news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check uses at least, so the wait also ends if more items have arrived.
                return titles(model).size() >= count;
            }
        });
    }

    private static List<String> titles(NNFeedsListViewModel model) {
        List<String> titles = new ArrayList<>();
        // Walks a copy of the view model's list, not the live list; items whose data is not an
        // NNNewsInfo are skipped.
        for (NNBaseVO vo : new ArrayList<>(model.getVoList())) {
            if (vo.getData() instanceof NNNewsInfo) {
                titles.add(((NNNewsInfo) vo.getData()).title);
            }
        }
        return titles;
    }
}
