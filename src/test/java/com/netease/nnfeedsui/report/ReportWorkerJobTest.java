/*
 * Checks that a report action left in the feed's database is uploaded and then deleted after the
 * feed is left. The test gives Robolectric a validated network, signs in, and opens the feed. It
 * writes one action straight into the database from another thread and pauses the home screen. It
 * then polls the upload bodies FeedsStore received, and the database, until the action has been
 * sent and removed.
 */
package com.netease.nnfeedsui.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsTesting;
import com.netease.nnfeedsui.data.NNDbDaoProvider;
import com.netease.nnfeedsui.data.model.NNReportAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.Callable;

import standin.feeds.FeedsStore;

import static com.netease.nnfeedsui.FeedsTesting.until;
import static org.robolectric.Shadows.shadowOf;

/**
 * The report upload: an action whose upload failed waits in the feed's database; leaving the feed
 * schedules NNReportWorker through WorkManager, which uploads the waiting actions and drops them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportWorkerJobTest {

    @Test
    public void leavingTheFeedUploadsTheWaitingActions() throws Exception {
        // the phone is on a working (validated) network, as the worker's constraint asks
        ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The capabilities are built through Robolectric's shadows and set on the active network.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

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

        // Pausing the home screen is the act of leaving that schedules the worker.
        FeedsTesting.home.pause();
        until("the waiting action is uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any upload body that contains the marker counts, whatever else it carries.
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
                // The query runs on the io scheduler and is awaited with blockingGet.
                return NNDbDaoProvider.Companion.getInstance().queryReportActions().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .blockingGet().isEmpty();
            }
        });
    }
}
