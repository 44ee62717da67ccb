/*
 * Binds a CountryHelper.Country to a row with a name, an area code and a divider, on
 * R.layout.item_country or a given layout. findViews must run before bindCountry, which writes
 * through the views it looks up. isClickable is always false for this holder.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

import im.yixin.util.country.CountryHelper;

public class CountryViewHolder extends BaseViewHolder {

    private TextView countryNameView;
    private TextView areaCodeView;
    private View bottomLine;

    @Override
    protected void onBindViewHolder(Object data) {
        bindCountry((CountryHelper.Country) data);
    }

    public CountryViewHolder(ViewGroup parent) {
        this(parent, R.layout.item_country);
    }

    public CountryViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void findViews() {
        countryNameView = (TextView) itemView.findViewById(R.id.country_name);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        areaCodeView = (TextView) itemView.findViewById(R.id.area_code);
    }

    protected void bindCountry(CountryHelper.Country item) {
        countryNameView.setText(item.countryName);
        areaCodeView.setText(item.areaCode);
        // A non-zero view type hides the area code and divider and disables clicks, while type 0
        // restores all three. Both branches set every value, so nothing is left over from a
        // previous item.
        if (item.getViewType() != 0) {
            bottomLine.setVisibility(View.GONE);
            areaCodeView.setVisibility(View.GONE);
            itemView.setClickable(false);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            areaCodeView.setVisibility(View.VISIBLE);
            itemView.setClickable(true);
        }
    }

    /**
     * Always returns false, whatever setClickable value bindCountry gave the item view for the
     * current row.
     */
    @Override
    public boolean isClickable() {
        return false;
    }
}
