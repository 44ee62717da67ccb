/*
 * Hosts a user's coin home screen: it reads the user id from the launch intent, shows a loading
 * panel, observes that user's coin index and swaps in a CoinFriendsHomeFragment once an index
 * arrives. A null index switches the panel to an error state whose action view retries the same
 * load. start is the entry point, and it packs the id under the "uid" extra that onCreate reads
 * back.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinIndex;

public class CoinHomeActivity extends CoinActivity {

    /**
     * Id of the user whose coin home is shown. It is taken from the "uid" extra and passed both to
     * the index query and to the fragment that replaces the loading panel.
     */
    private String userId;

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, CoinHomeActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @BindView(R.id.coin_index_loading_layout)
    public View loadingLayout;
    @BindView(R.id.loading_icon)
    public ImageView loadingImage;
    @BindView(R.id.loading_tip)
    public TextView loadingTip;
    @BindView(R.id.loading_action)
    public TextView loadingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_home);
        this.userId = getIntent().getStringExtra("uid");

        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout. Must also come before the listener and text setup below, which dereference those
        // fields.
        ButterKnife.bind(this, this);

        // A retry resets the panel to its loading look and hides the action before reloading, so
        // the action stays hidden until another null index shows it again.
        loadingAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingImage.setImageResource(R.drawable.coin_loading_icon);
                loadingTip.setText(R.string.coin_loading_tip);
                loadingAction.setVisibility(View.GONE);
                loadHomeData();
            }
        });

        loadingImage.setImageResource(R.drawable.coin_loading_icon);
        loadingTip.setText(R.string.coin_loading_tip);
        loadingAction.setVisibility(View.GONE);
        loadHomeData();
    }

    private void loadHomeData() {
        getDefaultViewModel()
            .getDataRepository2()
            .observeIndex(userId)
            .observe(this, new Observer<CoinIndex>() {
                @Override
                public void onChanged(@Nullable CoinIndex coinIndex) {
                    showIndex(coinIndex);
                }

                // A null index shows the error look with the retry action visible. A non-null
                // index replaces the container content and then removes the loading panel.
                private void showIndex(@Nullable CoinIndex coinIndex) {
                    if (coinIndex == null) {
                        loadingImage.setImageResource(R.drawable.coin_loading_error_icon);
                        loadingTip.setText(R.string.loading_error_tip);
                        loadingAction.setVisibility(View.VISIBLE);
                    } else {
                        // commitAllowingStateLoss lets the swap run even if the callback arrives
                        // after the activity saved its state, at the cost of the transaction not
                        // being restored.
                        getSupportFragmentManager().beginTransaction().replace(
                            R.id.container,
                            CoinFriendsHomeFragment.newInstance(userId, coinIndex)
                        ).commitAllowingStateLoss();
                        // The panel is hidden 500 ms after the commit. Its background is cleared
                        // before it goes GONE.
                        loadingLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setBackground(null);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }, 500L);
                    }
                }
            });
    }
}
