/*
 * Callback that receives a changed amount as a double.
 */
package com.netease.nnfeedsui.module.invest.dialog;

public interface AmountListener {
    void onAmountChanged(double d);
}
