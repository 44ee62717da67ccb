package com.netease.bima.coin;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.CoinNotification;
import com.netease.bima.core.db.dao.CoinNotifyDao;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.session.DataRepository2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Rules of the coin notice list as the notice screen reads the session's store: each collect
 * notice is a row of its own while every other kind shows only once, newest first, cut to the
 * page; reading marks the notices up to the first shown one, and the unread ones and those after
 * a time are what the screen lists first.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinNoticeRulesTest {

    private static void add(CoinNotifyDao dao, int type, long time) {
        dao.insert(new CoinNotify(new CoinNotification(type, "t", "c", time, ""), true, 0));
    }

    private static String rows(List<CoinNotify> notices) {
        StringBuilder rows = new StringBuilder();
        for (CoinNotify notice : notices) {
            rows.append(notice.getType()).append('@').append(notice.getTimestamp()).append(' ');
        }
        return rows.toString().trim();
    }

    private static String types(List<CoinNotify> notices) {
        StringBuilder types = new StringBuilder();
        for (CoinNotify notice : notices) {
            types.append(notice.getType());
        }
        return types.toString();
    }

    private static String sorted(String types) {
        char[] chars = types.toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }

    @Test
    public void collectsOneByOneOthersOnceNewestFirstAndReadUpToAPoint() {
        TestApp.signUp("13811110060");
        DataRepository2 coin = TestApp.repositories().getDataRepository2();
        CoinNotifyDao dao = coin.getCoinNotifyDao();
        // the session's coin sync stores the power notice of joining; start from an empty store
        TestApp.waitUntil(() -> dao.findOtherGroupedByType().size() == 1);
        dao.deleteAll();
        add(dao, CoinMessageType.TASK, 50);
        add(dao, CoinMessageType.COLLECT, 100);
        add(dao, CoinMessageType.POWER, 150);
        add(dao, CoinMessageType.COLLECT, 200);
        add(dao, CoinMessageType.POWER, 250);
        add(dao, CoinMessageType.COLLECT, 300);

        assertEquals(3, dao.countTypeTwo());
        // three collects and one row each of power and task, newest first; a page cuts the oldest
        List<CoinNotify> page = TestApp.await(coin.getCoinNotifyLimitDao().findLatest(10));
        assertEquals("22235", sorted(types(page)));
        for (int i = 1; i < page.size(); i++) {
            assertEquals(true, page.get(i - 1).getTimestamp() > page.get(i).getTimestamp());
        }
        assertEquals(4, TestApp.await(coin.getCoinNotifyLimitDao().findLatest(4)).size());
        // the row shown for a kind is its newest one
        assertEquals("2@300 3@250 2@200 2@100 5@50", rows(page));
        assertEquals("2@300 3@250 2@200 2@100 5@50", rows(TestApp.await(dao.findAllGroupedByType())));

        // read up to 200 (that time included): the newer ones stay unread, after 200 (not included)
        dao.clearCountsBefore(200);
        assertEquals("2@300 3@250", rows(TestApp.await(dao.findUnreadOrCounted())));
        assertEquals("2@300 3@250", rows(TestApp.await(dao.findSince(200))));
    }
}
