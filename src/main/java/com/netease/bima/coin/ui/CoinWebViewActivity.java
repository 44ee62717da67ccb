/*
 * Web page screen under the ARouter path "/Coin/WebPage". It reuses WebViewActivity and only swaps
 * in a CoinWebViewFragment built from the intent's extras.
 */
package com.netease.bima.coin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.webview.WebViewActivity;
import com.netease.bima.webview.fragment.WebViewFragment;

/**
 * 网页
 */
@Route(path = "/Coin/WebPage")
public class CoinWebViewActivity extends WebViewActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Adds nothing beyond the superclass's creation logic.
    super.onCreate(savedInstanceState);
  }

  @Override
  protected WebViewFragment createFragment(Intent intent) {
    return CoinWebViewFragment.newInstance2(intent.getExtras());
  }
}
