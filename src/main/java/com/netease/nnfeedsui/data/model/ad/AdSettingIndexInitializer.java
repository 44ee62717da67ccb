/*
 * Supplies the zero-argument factory that the lazy holder in NNAdSettingIndex calls once to build
 * its single instance, passing null through the marker constructor to reach the private one.
 */
package com.netease.nnfeedsui.data.model.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdSettingIndexInitializer extends Lambda<NNAdSettingIndex> implements Function0<NNAdSettingIndex> {
    public static final AdSettingIndexInitializer INSTANCE = new AdSettingIndexInitializer();

    @Override
    public final NNAdSettingIndex invoke() {
        return new NNAdSettingIndex(null);
    }

    AdSettingIndexInitializer() {
        super(0);
    }
}
