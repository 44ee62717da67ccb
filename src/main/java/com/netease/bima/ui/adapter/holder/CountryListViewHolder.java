/*
 * Binds a CountryHelper.Country to a row with a name, an area code and a divider. It uses
 * R.layout.item_country by default or a layout id passed in. findViews must run before any bind,
 * since bindCountry writes through the three views it looks up.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

import im.yixin.util.country.CountryHelper;

public class CountryListViewHolder extends BaseViewHolder {

    private TextView countryNameView;
    private TextView areaCodeView;
    private View bottomLine;

    @Override
    protected void onBindViewHolder(Object data) {
        bindCountry((CountryHelper.Country) data);
    }

    public CountryListViewHolder(ViewGroup parent) {
        this(parent, R.layout.item_country);
    }

    public CountryListViewHolder(ViewGroup parent, int layoutId) {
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
        // Any non-zero view type hides the area code and divider and turns off clicks, and type 0
        // turns all three back on. Setting both branches explicitly means a holder rebound from
        // one kind of row to the other always ends in the right state.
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

}
