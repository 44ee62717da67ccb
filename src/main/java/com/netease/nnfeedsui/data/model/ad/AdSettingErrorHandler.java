/*
 * Acts as a shared, stateless one-argument Kotlin function for failures of the ad setting request;
 * it logs a fixed info-level message under the NNAdSettingIndex tag and returns Unit, as the
 * callback slot requires.
 */
package com.netease.nnfeedsui.data.model.ad;

import com.netease.base.common.util.LogUtil2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AdSettingErrorHandler extends Lambda implements Function1 {
    public static final AdSettingErrorHandler INSTANCE = new AdSettingErrorHandler();

    @Override
    public Object invoke(Object o) {
        onError((Throwable) o);
        return Unit.INSTANCE;
    }

    public final void onError(Throwable it) {
        LogUtil2.info("NNAdSettingIndex", "\u83b7\u53d6\u5e7f\u544a\u914d\u7f6e\u5931\u8d25");
    }

    AdSettingErrorHandler() {
        super(1);
    }
}
