/*
 * Shows a one-time welcome screen for the coin feature. The member's join sequence from the
 * CoinIndex argument is formatted into an HTML congratulation string. The enter button records
 * that the welcome no longer needs showing and asks a parent CoinIndexFragment to show its
 * content. Becoming visible logs an exposure event with the sequence number and starts a timing
 * that becoming invisible stops.
 */
package com.netease.bima.coin.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.stat.StatTracker;

import java.util.Map;

public class CoinWelcomeFragment extends BMFragment {

    @BindView(R2.id.welcome_member_sequence)
    public TextView memberSequence;
    @BindView(R2.id.welcome_enter)
    public TextView enter;

    private String uid;
    private CoinIndex coinIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but onViewCreated reads coinIndex, so a "coin_index"
        // argument is expected.
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            coinIndex = (CoinIndex) getArguments().getSerializable("coin_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coin_welcome, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The join sequence is substituted into the string resource and the result is parsed as
        // HTML, so markup in the resource shows as styled text.
        String welcomeString = String.format(getString(R.string.coin_welcome_congratulation), coinIndex.getJoinSeq());
        memberSequence.setText(Html.fromHtml(welcomeString));
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("starguide_in_clk", "star_guide");
                // The flag is written before the view switch. The switch happens only when the
                // parent is a CoinIndexFragment; otherwise the click only logs the event and
                // stores the flag.
                getDefaultViewModel().getUserSettings().putBoolean(false, "COIN_NEED_SHOW_WELCOME", false);

                if (getParentFragment() instanceof CoinIndexFragment) {
                    ((CoinIndexFragment) getParentFragment()).showContent(coinIndex);
                }
            }
        });
    }

    @Override
    protected void markVisible(boolean visible) {
        super.markVisible(visible);
        // cnum is the join sequence as text, or empty when coinIndex is null. The timing started
        // with true here is ended by the false call in markInvisible under the same event name.
        Map<String, String> params = new StatTracker.Builder().put("cnum", (coinIndex != null ? coinIndex.getJoinSeq() + "" : "")).getParams();
        trackEvent("starguide_exp", "star_guide", null, params);
        costTime("starguide_time_sys", "star_guide", null, true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("starguide_time_sys", "star_guide", null, false);
    }
}
