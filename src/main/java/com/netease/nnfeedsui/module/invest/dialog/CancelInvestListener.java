/*
 * Callback pair for the cancel-invest dialog, plus a static empty onCancel that implementations
 * may delegate to.
 */
package com.netease.nnfeedsui.module.invest.dialog;

public interface CancelInvestListener {
    void onConfirm();

    final class CancelInvestListenerDefaults {
        public static void onCancel(CancelInvestListener cancelInvestListener) {
        }
    }

    void onCancel();
}
