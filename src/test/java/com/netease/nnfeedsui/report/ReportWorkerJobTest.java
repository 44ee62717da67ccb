package com.netease.nnfeedsui.report;

import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.data.NNDbDaoProvider;
import com.netease.nnfeedsui.data.model.NNReportAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.feeds.FeedsStore;

import static com.netease.nnfeedsui.FeedsTesting.until;

/**
 * The report upload: an action whose upload failed waits in the feed's database; leaving the feed
 * schedules NNReportWorker through WorkManager, which uploads the waiting actions and drops them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportWorkerJobTest {

    @Test
    public void leavingTheFeedUploadsTheWaitingActions() throws Exception {
        FeedsTesting.signIn();
        FeedsStore.get().addNews(FeedsStore.ARTICLE, "an article", null, 1000);
        FeedsTesting.discover();
        // as Reporter keeps an action whose upload failed
        Thread store = new Thread(new Runnable() {
            @Override
            public void run() {
                NNDbDaoProvider.Companion.getInstance().insertReportAction(
                        NNReportAction.create("waiting-goods", 1, "", "", "", "GoodsClick", null, null, null));
            }
        });
        store.start();
        store.join();

        FeedsTesting.home.pause();
        com.netease.bima.ui.AppDriver.settle();
        final androidx.work.impl.WorkManagerImpl wm = androidx.work.impl.WorkManagerImpl.getInstance();
        System.out.println("PROBE wm " + wm + " schedulers " + (wm == null ? null : wm.getSchedulers()));
        Thread q = new Thread(() -> { java.util.List<String> ids = wm.getWorkDatabase().workSpecDao().getAllWorkSpecIds(); System.out.println("PROBE ids " + ids); for (String id : ids) { androidx.work.impl.model.WorkSpec w = wm.getWorkDatabase().workSpecDao().getWorkSpec(id); System.out.println("PROBE spec " + w.workerClassName + " " + w.state); } });
        q.start(); q.join();
        until("the waiting action is uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String body : FeedsStore.get().reportUploads()) {
                    if (body.contains("waiting-goods")) {
                        return true;
                    }
                }
                return false;
            }
        });
        until("the uploaded action is dropped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NNDbDaoProvider.Companion.getInstance().queryReportActions().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .blockingGet().isEmpty();
            }
        });
    }
}
