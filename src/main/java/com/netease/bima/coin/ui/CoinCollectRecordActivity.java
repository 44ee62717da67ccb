/*
 * Opens one user's collect-record list by hosting CoinCollectRecordFragment in R.id.container.
 * start passes a uid and an optional CoinIndex as extras. onCreate uses the signed-in account when
 * the uid is empty. When no CoinIndex was passed, it waits for the repository's index LiveData
 * before adding the fragment, and a null index shows a server-error toast and closes the screen.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinIndex;

import im.yixin.util.ToastUtil;

@Route(path = "/Coin/CollectRecord")
public class CoinCollectRecordActivity extends CoinActivity {
    /**
     * The extra keys "uid" and "data" must match the ones onCreate reads back. The CoinIndex goes
     * in as a Serializable extra and may be null, which makes onCreate fetch it instead.
     */
    public static void start(Context context, String uid, CoinIndex coinIndex) {
        Intent intent = new Intent(context, CoinCollectRecordActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("data", coinIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_collect_record_activity);
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.title_collect_record);
        initTitleBar(R.id.tool_bar, options);
        String uid;
        // TextUtils.isEmpty is true both for a missing extra (null) and for "", so either case
        // falls back to the current account id.
        if (TextUtils.isEmpty(getIntent().getStringExtra("uid"))) {
            uid = getDefaultViewModel().getAccid();
        } else {
            uid = getIntent().getStringExtra("uid");
        }

        CoinIndex coinIndex = (CoinIndex) getIntent().getSerializableExtra("data");
        if (coinIndex == null) {
            // A final copy of uid for the anonymous observer to capture.
            final String accountId = uid;
            // The observer is bound to this activity's lifecycle, so it stops when the activity is
            // destroyed. Each non-null emission calls showFragment2 again, which replaces the
            // fragment with one built from the newer index.
            getDefaultViewModel().getDataRepository2().observeIndex(uid).observe(this, new Observer () {

                @Override
                public void onChanged(@Nullable Object o) {
                    handleCoinIndex((CoinIndex) o);
                }

                public void handleCoinIndex(@Nullable CoinIndex index) {
                    if (index == null) {
                        ToastUtil.showSingleToast(CoinCollectRecordActivity.this, R.string.coin_server_error);
                        finish();
                        return;
                    }
                    showFragment2(accountId, index);
                }
            });
        } else {
            showFragment2(uid, coinIndex);
        }

    }

    /**
     * replace swaps out any fragment already in R.id.container, so repeated calls never stack
     * fragments. commitNow applies the transaction before returning.
     */
    public void showFragment2(String uid, CoinIndex coinIndex) {
        CoinCollectRecordFragment fragment = CoinCollectRecordFragment.newInstance(uid, coinIndex);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow();
    }
}
