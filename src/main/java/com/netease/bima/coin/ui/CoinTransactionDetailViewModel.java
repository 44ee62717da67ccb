/*
 * Empty ViewModel with no state; the detail fragment only obtains an instance of it.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.ViewModel;

public class CoinTransactionDetailViewModel extends ViewModel {
  
}
