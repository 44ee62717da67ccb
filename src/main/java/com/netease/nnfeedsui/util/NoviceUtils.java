/*
 * Loads and saves the app config record that holds which novice guides have been shown, through
 * the DAO singleton and Rx helpers. loadConfig passes the stored config to its callback when the
 * query yields one, null when it completes without one, and a fresh config with all three shown
 * flags set to true on error. saveConfig inserts a config inside a Completable and only logs
 * failures.
 */
package com.netease.nnfeedsui.util;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.data.NNDbDaoProvider;
import com.netease.nnfeedsui.data.model.NNAppConfig;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.rxkotlin.SubscribersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NoviceUtils {
    public static final NoviceConfigLoader helper = new NoviceConfigLoader();

    public static final class NoviceConfigLoader {
        private NoviceConfigLoader() {
        }

        /**
         * 读取配置，读取失败时回调新手引导均已展示的配置
         */
        public final void loadConfig(final Function1<? super NNAppConfig, Unit> onFinished) {
            SubscribersKt.subscribeBy(RxExtensionsKt.ioToMain(NNDbDaoProvider.Companion.getInstance().queryAppConfig()),
                    new Function1<Throwable, Unit>() {
                        @Override
                        public Unit invoke(Throwable throwable) {
                            LogUtil2.verbose("NNNoviceUtils", "获取配置信息失败");
                            // A failed read marks every guide as shown, so an error suppresses the
                            // guides rather than displaying them.
                            NNAppConfig config = new NNAppConfig();
                            config.setGoodsDetailHasShowNovice(true);
                            config.setInvestDialogHasShowNovice(true);
                            config.setTodayInvestHasShowNovice(true);
                            onFinished.invoke(config);
                            return Unit.INSTANCE;
                        }
                    },
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Completion with no stored record passes null, so callers must handle
                            // a null config.
                            onFinished.invoke(null);
                            return Unit.INSTANCE;
                        }
                    },
                    new Function1<NNAppConfig, Unit>() {
                        @Override
                        public Unit invoke(NNAppConfig appConfig) {
                            onFinished.invoke(appConfig);
                            return Unit.INSTANCE;
                        }
                    });
        }


        public final void saveConfig(final NNAppConfig old) {
            // Wrapping the insert in fromAction defers the DAO call until the helper below
            // subscribes.
            Completable add = Completable.fromAction(new Action() {
                @Override
                public void run() {
                    NNDbDaoProvider.Companion.getInstance().insertAppConfig(old);
                }
            });
            Function0<Unit> onComplete = new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Do nothing
                    return Unit.INSTANCE;
                }
            };
            // Errors are printed and logged at debug level and not passed back to the caller; the
            // completion callback does nothing.
            RxExtensionsKt.subscribeCompletableWithCallbacks(add, new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable throwable) {
                    throwable.printStackTrace();
                    LogUtil2.debug("NNNoviceUtils", throwable.getMessage());
                    return Unit.INSTANCE;
                }
            }, onComplete);
        }
    }
}
