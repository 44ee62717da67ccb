/*
 * A spec row built from one spec name and its values: setData creates a button per value, taps go
 * through onValueClick, and refresh recolours every button to match the single selected value. The
 * selection map comes from the caller and is shared with it. The callback learns which spec
 * changed.
 */
package com.netease.nnfeedsui.module.goods.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.base.common.util.ScreenUtil2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * One spec row of the goods parameter dialog: the spec's name above one button per value. A tap
 * on an unselected value selects it (writing it into the shared selection map before
 * onSelect); a tap on the selected value clears it (onDeselect, which removes it from the map).
 */
public class NNGoodsSkuParamsLayout extends LinearLayout {
    /**
     * Text colours for the selected value and for the others, parsed once for all rows.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FF5A5F");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final TextView titleView;
    private final LinearLayout valuesLayout;
    /**
     * Buttons in the order they were added, kept in step with valuesLayout so refresh can reach
     * them.
     */
    private final List<TextView> valueViews = new ArrayList<>();
    private String specName;
    private String selected;
    /**
     * Held by reference, not copied, so writes here land in the caller's map.
     */
    private Map<String, String> selectedMap;
    private SkuSelectCallback listener;

    public NNGoodsSkuParamsLayout(Context context) {
        this(context, null);
    }

    public NNGoodsSkuParamsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = ScreenUtil2.dp2px(12f);
        setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(COLOR_NORMAL);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        valuesLayout = new LinearLayout(context);
        valuesLayout.setOrientation(HORIZONTAL);
        scroll.addView(valuesLayout);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The value shown selected when the row is built (null for none). */
    public void setSelected(String selected) {
        // Only marks the buttons; the shared map and the callback are left untouched.
        this.selected = selected;
        refresh();
    }

    public void setSelectedMap(Map<String, String> selectedMap) {
        this.selectedMap = selectedMap;
    }

    public void setSelectListenner(SkuSelectCallback listener) {
        this.listener = listener;
    }

    public String getSpecName() {
        return specName;
    }

    /** The spec's name and its values. */
    public void setData(Map.Entry<String, ? extends Collection<String>> entry) {
        specName = entry.getKey();
        titleView.setText(specName);
        // Clearing both first lets setData be called again without leaving old buttons behind.
        valuesLayout.removeAllViews();
        valueViews.clear();
        int margin = ScreenUtil2.dp2px(8f);
        for (final String value : entry.getValue()) {
            TextView tv = new TextView(getContext());
            tv.setText(value);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(margin, margin / 2, margin, margin / 2);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onValueClick(value);
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            lp.topMargin = margin / 2;
            valuesLayout.addView(tv, lp);
            valueViews.add(tv);
        }
        refresh();
    }

    void onValueClick(String value) {
        // Tapping the current value clears it; on this path the row itself leaves selectedMap
        // unchanged, and removing the entry is left to onDeselect.
        if (value.equals(selected)) {
            selected = null;
            refresh();
            if (listener != null) {
                listener.onDeselect(specName);
            }
        } else {
            selected = value;
            // The map is written before refresh and the callback, so onSelect already sees the new
            // value; with no map set, only the row state changes.
            if (selectedMap != null) {
                selectedMap.put(specName, value);
            }
            refresh();
            if (listener != null) {
                listener.onSelect(specName);
            }
        }
    }

    private void refresh() {
        for (TextView tv : valueViews) {
            // Buttons are matched by their text; with selected null none matches, since
            // equals(null) is false.
            boolean on = tv.getText().toString().equals(selected);
            // setSelected also switches the button's view state, so any state-based background
            // follows along with the colour.
            tv.setSelected(on);
            tv.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
