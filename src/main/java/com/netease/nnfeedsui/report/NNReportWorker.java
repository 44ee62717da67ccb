/*
 * Uploads stored report actions as a WorkManager job. doWork reads pending actions from the local
 * DAO, and a non-empty list is sent to the server as a JSON body signed over a millisecond
 * timestamp. Only after that upload succeeds is the same batch deleted from local storage. Each
 * asynchronous step hands its result to an inner Lambda callback, which calls back into the
 * worker's private methods. The companion's enqueueWork schedules one run, which waits for a
 * connected network.
 */
package com.netease.nnfeedsui.report;

import io.reactivex.Observable;
import io.reactivex.rxkotlin.SubscribersKt;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import com.netease.base.common.util.JsonUtil;
import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.data.NNDbDaoProvider;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNReportAction;
import com.netease.nnfeedsui.data.model.NNReportActionListWrapper;
import com.netease.nnfeedsui.util.RxExtensionsKt;
import com.netease.nnfeedsui.util.SignatureUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 用 Worker 来进行数据上传
 */
public final class NNReportWorker extends Worker {

    /**
     * Holds enqueueWork, the way callers schedule this worker.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Log tag used by the error callbacks below.
     */
    private final String tag;

    public NNReportWorker() {
        tag = "NNReportWorker";
    }

    /**
     * WorkerResult.SUCCESS is returned whatever happens to the fetch or upload. The error callbacks only
     * log, so WorkManager never retries this request after a failure.
     */
    @Override
    public WorkerResult doWork() {
        ActionFetchError actionFetchError = new ActionFetchError();
        ActionFetchSuccess actionFetchSuccess = new ActionFetchSuccess();
        // RxKotlin's subscribeBy takes onError, onComplete and onNext in that order. The fetched
        // list therefore reaches ActionFetchSuccess, a failure reaches ActionFetchError, and
        // completion is ignored.
        SubscribersKt.subscribeBy(RxExtensionsKt.ioToMain(NNDbDaoProvider.Companion.getInstance().queryReportActions()), actionFetchError, EmptyAction.INSTANCE, actionFetchSuccess);
        return WorkerResult.SUCCESS;
    }

    /**
     * 上传成功后，把已上传的行为交给本地数据层处理
     */
    private final void saveActions(final List<NNReportAction> list) {

        // The delete is wrapped in a Completable so it runs only when the helper subscribes.
        // Deleting the uploaded rows keeps a later run from sending them again.
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                NNDbDaoProvider.Companion.getInstance().deleteReportActions(list);
            }
        });
        // A failed delete goes to ActionSaveError, and completion needs no action.
        RxExtensionsKt.subscribeCompletableWithCallbacks(completable, new ActionSaveError(), EmptyAction.INSTANCE);
    }

    /**
     * 上传数据
     */
    private final void uploadActions(List<NNReportAction> list) {
        // An empty batch sends no request.
        if (list.isEmpty()) {
            return;
        }
        // The same millisecond string is sent with the request and signed below, so both refer to
        // one instant.
        String timestamp = String.valueOf(System.currentTimeMillis());
        NNServerApi api = NNServerApi.get();
        RequestBody requestBody = buildRequestBody(list);
        FeedsSdk feedsSdk = FeedsSdk.getInstance();
        // appKey becomes an empty string when the SDK instance or its key is null, so the upload
        // call never gets a null key.
        String appKey = null;
        if (feedsSdk != null) {
            appKey = feedsSdk.getAppKey();
        }
        if (appKey == null) {
            appKey = "";
        }
        // The signature covers only the timestamp, not the body.
        String hmacSignature = SignatureUtils.INSTANCE.hmacSignature(timestamp);
        Observable<Object> observable = api.uploadAction(requestBody, appKey, timestamp, hmacSignature);
        // The success callback keeps this exact list, so only the uploaded batch is deleted, not
        // rows that were added in the meantime.
        ActionUploadSuccess actionUploadSuccess = new ActionUploadSuccess(list);
        // Failures are logged and successes delete the batch. The null slot is left to the
        // helper's default.
        RxExtensionsKt.subscribeWithCallbacks$default(observable, new ActionUploadError(), null, actionUploadSuccess, 2, null);
    }

    /**
     * 创建 RequestBody
     */
    private final RequestBody buildRequestBody(List<NNReportAction> list) {
        NNReportActionListWrapper listWrapper = new NNReportActionListWrapper(list);
        MediaType mediaType = MediaType.parse("application/json");
        // The wrapper object is serialised to JSON and sent with the application/json media type.
        RequestBody create = RequestBody.create(mediaType, JsonUtil.toJson2(listWrapper));
        return create;
    }

    /**
     * A failed read of local actions is only logged, and nothing is uploaded in that run.
     */
    private final class ActionFetchError extends Lambda implements Function1 {
        @Override
        public Object invoke(Object it) {
            this.handle((Throwable) it);
            return Unit.INSTANCE;
        }

        public final void handle(Throwable it) {
            LogUtil2.verbose(NNReportWorker.this.tag, "获取行为上报action失败：" + it.getMessage());
        }

        ActionFetchError() {
            super(1);
        }
    }

    /**
     * Receives the list emitted by the DAO query and passes it on to upload only when it has
     * entries.
     */
    private final class ActionFetchSuccess extends Lambda implements Function1 {
        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object it) {
            this.handle((List<NNReportAction>) it);
            return Unit.INSTANCE;
        }

        public final void handle(List<NNReportAction> it) {
            if (!it.isEmpty()) {
                NNReportWorker.this.uploadActions(it);
            }
        }

        ActionFetchSuccess() {
            super(1);
        }
    }

    /**
     * Carries the batch that was sent. The server response itself is ignored, and any success
     * triggers deletion.
     */
    private final class ActionUploadSuccess extends Lambda implements Function1 {
        private final List<NNReportAction> list;

        @Override
        public Object invoke(Object it) {
            this.handle(it);
            return Unit.INSTANCE;
        }

        public final void handle(Object it) {
            NNReportWorker.this.saveActions(list);
        }

        ActionUploadSuccess(List<NNReportAction> list) {
            super(1);
            this.list = list;
        }
    }

    /**
     * On a failed upload only a log line is written. saveActions is not called, so the batch stays
     * in local storage.
     */
    private final class ActionUploadError extends Lambda implements Function1 {
        @Override
        public Object invoke(Object it) {
            this.handle((Throwable) it);
            return Unit.INSTANCE;
        }

        public final void handle(Throwable it) {
            LogUtil2.verbose(NNReportWorker.this.tag, "行为上传失败：" + it.getMessage());
        }

        ActionUploadError() {
            super(1);
        }
    }

    /**
     * On a failed delete the stack trace and message are logged. The rows stay stored and are not
     * retried in this run.
     */
    private final class ActionSaveError extends Lambda implements Function1 {
        @Override
        public Object invoke(Object it) {
            this.handle((Throwable) it);
            return Unit.INSTANCE;
        }

        public final void handle(Throwable it) {
            it.printStackTrace();
            LogUtil2.error(NNReportWorker.this.tag, it.getMessage());
        }

        ActionSaveError() {
            super(1);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * 启动上传任务
         */
        public final void enqueueWork() {
            // The request runs only while a network connection is available, since WorkManager
            // holds it until then.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(NNReportWorker.class).setConstraints(constraints).build();
            // Each call enqueues a new independent request without a unique name, so repeated
            // calls can queue several runs.
            WorkManager.getInstance().enqueue(oneTimeWorkRequest);
        }
    }
}
