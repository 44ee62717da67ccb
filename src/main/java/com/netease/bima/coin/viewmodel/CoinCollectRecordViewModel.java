/*
 * Placeholder lifecycle view model with no state or behaviour.
 */
package com.netease.bima.coin.viewmodel;

import android.arch.lifecycle.ViewModel;

public class CoinCollectRecordViewModel extends ViewModel {
}
