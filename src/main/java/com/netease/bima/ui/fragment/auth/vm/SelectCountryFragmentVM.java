/*
 * Shows a country picker whose list follows a search query. In onViewCreated, the query LiveData
 * feeds the countries mediator, which replaces the list with CountryHelper.getQueryList for each
 * query. Observers pass query and list changes to the empty onQueryChanged and onCountriesChanged
 * hooks that subclasses override. The full country list is set at the end, so the screen starts
 * unfiltered.
 */
package com.netease.bima.ui.fragment.auth.vm;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.country.CountryHelper;

import java.util.List;

public class SelectCountryFragmentVM extends BMFragment {

    protected MutableLiveData<String> query = new MutableLiveData<>();
    protected MediatorLiveData<List<CountryHelper.Country>> countries = LiveDatas.newMediatorLiveData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_country, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MediatorLiveData.addSource throws if the same source is already attached with a
        // different observer. These fields outlive the view, so the old link is removed before a
        // new one is attached when the view is recreated.
        countries.removeSource(query);
        countries.addSource(query, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String q) {
                handleQuery(q);
            }

            private void handleQuery(@Nullable String q) {
                // Each filtered list is posted, so it reaches observers later than a direct
                // setValue.
                countries.postValue(CountryHelper.getQueryList(q));
            }
        });
        query.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                handleQueryChanged(s);
            }

            private void handleQueryChanged(@Nullable String s) {
                onQueryChanged(s);
            }
        });
        countries.observe(this, new Observer<List<CountryHelper.Country>>() {
            @Override
            public void onChanged(@Nullable List<CountryHelper.Country> countries) {
                handleList(countries);
            }

            private void handleList(@Nullable List<CountryHelper.Country> countries) {
                onCountriesChanged(countries);
            }
        });
        // Set synchronously, so the unfiltered list is already the value before any query is
        // typed.
        countries.setValue(CountryHelper.getCountryList());
    }

    protected void onCountriesChanged(List<CountryHelper.Country> countries) {

    }

    protected void onQueryChanged(String query) {

    }
}
