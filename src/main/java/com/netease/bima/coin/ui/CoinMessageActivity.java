/*
 * Shows the coin message list inside a titled activity, reachable through the router path. The
 * list fragment is added under a fixed tag, and the title bar shows a clear action. Confirming a
 * dialog clears the list through that tag. Resume and pause report a timing event for the screen.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.coin.R;

@Route(path = "/Coin/CoinNotify")
public class CoinMessageActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_message_activity);

        // The tag given here is the one onTitleBack later uses to find the fragment, so the two
        // strings must stay equal.
        addFragment(R.id.container, "CoinMessageFragment", new BMActivity.FragmentProvider() {
            @Override
            public Fragment createFragment() {
                return new CoinMessageFragment();
            }
        });
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.coin_message);
        options.rightText = getString(R.string.coin_message_clear);
        initTitleBar(R.id.tool_bar, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same key is reported with true on resume and false on pause, so each visible period
        // of the screen is bracketed.
        costTime("chats_star_notice_exp", "chats",
                null, null, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        costTime("chats_star_notice_exp", "chats",
                null, null, false);
    }

    @Override
    public void onTitleBack() {
        super.onTitleBack();
        LiveData<Boolean> confirm = DialogHelper.confirm(this, "", "清空所有消息");
        confirm.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    Fragment fragment = getFragment("CoinMessageFragment");
                    if (fragment instanceof CoinMessageFragment) {
                        ((CoinMessageFragment) fragment).clearMessages();
                    }
                }
            }
        });
    }
}
