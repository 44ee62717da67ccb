/*
 * Reports invest outcomes: a boolean exit-status change and a success carrying an int, a nullable
 * Double and a nullable Long.
 */
package com.netease.nnfeedsui.module.invest.dialog;

public interface InvestResultListener {
    void onExitStatusChanged(boolean z);

    void onInvestSucceed(int i, Double d, Long l);

    final class InvestResultListenerDefaults {
        /**
         * Mask bit 4 marks the third argument as omitted, so null replaces l. A non-null obj
         * always throws.
         */
        public static void onInvestSucceed(InvestResultListener investResultListener, int i, Double d, Long l, int i2, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onInvestSucceed");
            } else if ((i2 & 4) != 0) {
                investResultListener.onInvestSucceed(i, d, (Long) null);
            } else {
                investResultListener.onInvestSucceed(i, d, l);
            }
        }
    }
}
