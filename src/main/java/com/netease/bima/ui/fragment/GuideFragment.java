/*
 * Builds a swipeable intro from two string arrays, one page per title, with an "n/count" indicator
 * and a start button shown only on the last page. Page changes go from the pager listener into
 * showPage, and a tap on start calls markAuthReady from the view-model base.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.ui.fragment.vm.GuideFragmentVM;

/**
 * First-start guide (welcome step Guide): a few swipeable intro pages; the start button on the
 * last page opens the auth half of the welcome ready gate.
 */
public class GuideFragment extends GuideFragmentVM {

    private ViewPager pager;
    private TextView indicator;
    private View start;

    public static GuideFragment newInstance() {
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.guide_pager);
        indicator = (TextView) view.findViewById(R.id.guide_indicator);
        start = view.findViewById(R.id.guide_start);

        // descs is read at the same position as titles, so it needs at least as many entries. The
        // page count comes from titles alone.
        final String[] titles = getResources().getStringArray(R.array.guide_titles);
        final String[] descs = getResources().getStringArray(R.array.guide_descs);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key object, so identity is
                // the match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_guide_page, container, false);
                ((TextView) page.findViewById(R.id.guide_title)).setText(titles[position]);
                ((TextView) page.findViewById(R.id.guide_desc)).setText(descs[position]);
                // The page is added to the container here and removed in destroyItem, so the pager
                // holds only the pages it keeps alive.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position, titles.length);
            }
        });
        // The listener reacts only to later selections, so the first page's indicator and button
        // are set here by hand. With 3 titles this shows "1/3" and hides start.
        showPage(0, titles.length);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAuthReady();
            }
        });
    }

    /**
     * position is zero-based: position 2 of count 3 shows "3/3" and makes start visible.
     * INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift between
     * pages.
     */
    private void showPage(int position, int count) {
        indicator.setText((position + 1) + "/" + count);
        start.setVisibility(position == count - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
