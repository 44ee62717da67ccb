/*
 * Shows one CoinTransactionRecord: start sends it in the intent, and onCreate hands it to
 * CoinTransactionDetailFragment and sets up the title bar.
 */
package com.netease.bima.coin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinTransactionRecord;

public class CoinTransactionDetailActivity extends CoinActivity {

  /**
   * The record travels under the "data" extra, which onCreate reads back.
   */
  public static void start(Context context, CoinTransactionRecord transaction) {
    Intent intent = new Intent(context, CoinTransactionDetailActivity.class);
    intent.putExtra("data", transaction);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.coin_transaction_detail_activity);

    CoinTransactionRecord transaction = (CoinTransactionRecord) getIntent().getSerializableExtra("data");
    // Added only on first creation; after a configuration change the fragment manager restores the
    // existing fragment, and adding again would stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, CoinTransactionDetailFragment.newInstance(transaction))
          .commitNow();
    }

    // The title bar is set up on every creation, recreations included, since it is not kept as
    // fragment state.
    ToolbarOptions options = new ToolbarOptions();
    options.title = getString(R.string.title_transaction_detail);
    initTitleBar(R.id.tool_bar, options);
  }
}
