/*
 * Shows the country list in the layout fragment_select_country_white_style. A chosen country is
 * written into the activity-scoped SettingModel, where other fragments of the same activity can
 * read it, and then the fragment pops itself from the back stack.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.ui.fragment.auth.SelectCountryFragment;
import com.netease.bima.ui.viewmodel.SettingModel;

import im.yixin.util.country.CountryHelper;

public class SelectCountryLightStyleFragment extends SelectCountryFragment {

    SettingModel settingModel;

    public static SelectCountryLightStyleFragment newInstance() {
        return new SelectCountryLightStyleFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The model is fetched here so it is set before the list can report a choice through
        // returnCountry.
        settingModel = getActivityViewModel(SettingModel.class);
        return inflater.inflate(R.layout.fragment_select_country_white_style, container, false);
    }

    @Override
    protected void returnCountry(CountryHelper.Country country) {
        // The country is stored in the shared model before the pop, so the screen underneath finds
        // it already set.
        settingModel.setCountry(country);
        popBackStackNow();
    }
}
