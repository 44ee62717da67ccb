/*
 * A vertical LinearLayout that inflates its own children and shows one CoinSlot: its account id,
 * slot number, remaining-coins text and collect-enable flag. setupSlot must run before
 * isSlotEnabled, because that method reads the stored slot. After that, setText, setTextDrawable
 * and setImageResource let callers restyle the coin line and the icon.
 */
package com.netease.bima.coin.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinSlot;

public class CoinSlotLayout extends LinearLayout {

    /**
     * Null until setupSlot is called; getCoinSlot returns it and isSlotEnabled reads it.
     */
    private CoinSlot coinSlot;
    private TextView nameView;
    private TextView numberView;
    private TextView coinView;
    private TextView enableView;
    private ImageView iconView;

    public CoinSlot getCoinSlot() {
        return coinSlot;
    }

    public CoinSlotLayout(Context context) {
        super(context);
        initViews();
    }

    public CoinSlotLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CoinSlotLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        // Attaching the inflated layout to this view makes its children direct children here, so
        // the findViewById calls below can resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.coin_slot_layout, this, true);

        nameView = ((TextView) findViewById(R.id.slot_name));
        numberView = ((TextView) findViewById(R.id.slot_number));
        coinView = ((TextView) findViewById(R.id.slot_coin));
        enableView = ((TextView) findViewById(R.id.slot_enable));
        iconView = ((ImageView) findViewById(R.id.slot_icon));
    }

    public void setupSlot(CoinSlot coinSlot) {
        this.coinSlot = coinSlot;
        nameView.setText(coinSlot.getAccountId());
        // The number and the enable flag are shown as plain text: slot 3 becomes "3", and the flag
        // becomes "true" or "false".
        numberView.setText(String.valueOf(coinSlot.getSlotNum()));
        coinView.setText(String.format("%s", coinSlot.getLeftCoinsText()));
        enableView.setText(String.valueOf(coinSlot.isCollectEnable()));
    }

    public void setText(String string) {
        coinView.setText(string);
    }

    public void setTextDrawable(@DrawableRes int drawable) {
        // Places the drawable at the right of the coin text at its intrinsic size and clears the
        // other three positions.
        coinView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }

    public void setImageResource(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public boolean isSlotEnabled() {
        return coinSlot.isCollectEnable();
    }
}
