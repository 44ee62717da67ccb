/*
 * Shows a searchable country list and returns the chosen country to the caller as an activity
 * result. The list, its filter text and its updates come from the SelectCountryFragmentVM
 * superclass: the adapter starts from the current countries value, the search box is bound to
 * query, and onCountriesChanged swaps in each new list. Touching a letter in the side index
 * scrolls the list to that letter's position from CountryHelper.navABC. Tapping a row finishes
 * with RESULT_OK and the country's name and area code, while the back button finishes with
 * RESULT_CANCELED.
 */
package com.netease.bima.ui.fragment.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.ui.adapter.CountryAdapter;
import com.netease.bima.ui.fragment.auth.vm.SelectCountryFragmentVM;

import im.yixin.aacex.ui.binding.SearchViewBinding;
import im.yixin.common.widget.LetterIndexView;
import im.yixin.util.country.CountryHelper;

import java.util.List;

public class SelectCountryFragment extends SelectCountryFragmentVM
        implements LetterIndexView.OnTouchingLetterChangedListener {

    @BindView(R.id.action_back)
    protected View     actionBack;
    @BindView(R.id.country_list)
    protected RecyclerView     countryView;
    @BindView(R.id.liv_index)
    protected LetterIndexView  letterIndexView;
    @BindView(R.id.search_country)
    protected SearchView searchView;
    @BindView(R.id.empty_view)
    protected TextView    emptyView;

    private ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_country, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        letterIndexView.setOnTouchingLetterChangedListener(this);

        countryView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is seeded with whatever list the countries value holds at this moment; later
        // lists arrive through onCountriesChanged.
        adapter = new CountryAdapter(countries.getValue());

        // Row data is cast to CountryHelper.Country, so the adapter must pass that type as the
        // click payload.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, Object data) {
                returnCountry((CountryHelper.Country) data);
            }
        });

        // Replaces the search view's close icon with the app's clear-text drawable before the
        // query binding is set up.
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.clear_text_selector);
        SearchViewBinding.bind(searchView, query);

        countryView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    ////////////////////////////////////////////////////////////////
    //    user events
    ////////////////////////////////////////////////////////////////

    protected void returnCountry(CountryHelper.Country country) {
        Intent intent = new Intent();
        intent.putExtra("name", country.getName());
        // The extra keys "name" and "code" are the ones RegisterFragment.onActivityResult reads,
        // and "code" carries the country's areaCode.
        intent.putExtra("code", country.areaCode);
        setResultWithIntentAndFinish(Activity.RESULT_OK, intent);
    }

    @OnClick(R.id.action_back)
    protected void actionBack() {
        // A cancelled result makes RegisterFragment ignore the pick and keep its current country.
        setResultAndFinish(Activity.RESULT_CANCELED);
    }

    ////////////////////////////////////////////////////////////////
    //    user events - LetterIndexView
    ////////////////////////////////////////////////////////////////

    @Override
    public void onHit(String s) {
        // Maps the touched index symbol to a list position: letters found in navABC use their
        // stored position, the two special symbols go to position 0, and anything else gives -1,
        // which skips scrolling. For example, if navABC mapped "C" to 12, row 12 would be scrolled
        // to the top with zero offset.
        int index;
        if (CountryHelper.navABC.containsKey(s)) {
            index = CountryHelper.navABC.get(s);

        } else if (s.equals("☆") || s.equals("↑")) {
            index = 0;

        } else {
            index = -1;
        }

        if (index != -1) {
            ((LinearLayoutManager) countryView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        }
    }

    @Override
    public void onCancel() {

    }

    ////////////////////////////////////////////////////////////////
    //    user interactions
    ////////////////////////////////////////////////////////////////

    @Override
    protected void onCountriesChanged(List<CountryHelper.Country> list) {
        // The new list replaces the adapter's data outright, and the empty view is shown only when
        // the list has no entries.
        adapter.dataList = list;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility((list.size() == 0) ? View.VISIBLE : View.GONE);
    }
}
