/*
 * Runs the home screen pager. The five HomeTab constants, in declaration order, give both the page
 * positions and the tab order. Fragments are created the first time they are asked for and then
 * cached by position. bindTabs must run after the TabLayout has its tabs, because
 * updateTabSelection and setUnreadBadge look up views in the custom tab layout it inflates.
 * Touches on each tab go through a gesture detector, which sends single and double taps, together
 * with the tab that was selected at touch-down, to the home fragment's content view model.
 */
package com.netease.bima.ui.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.BMFragmentBase;
import com.netease.bima.article.ArticleFragment;
import com.netease.bima.coin.ui.CoinIndexFragment;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.ui.fragment.HomeFragment;
import com.netease.bima.ui.fragment.MyselfFragment;
import com.netease.nim.uikit.business.recent.IMMessageListFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Code reads values()[i] as the tab at position i, and each id equals its ordinal, so
     * reordering constants moves pages, icons and badges together. COIN has an empty title and
     * uses the same icon for both themes.
     */
    public enum HomeTab {
        CIRCLE(0, R.string.title_circle, R.drawable.home_tab_feed_selector, R.drawable.home_tab_feed_dark, FeedFragment.class),    //Feed
        DISCOVER(1, R.string.title_discover, R.drawable.home_tab_discovery_selector, R.drawable.home_tab_discovery_dark, ArticleFragment.class),
        COIN(2, R.string.empty, R.drawable.home_tab_coin, R.drawable.home_tab_coin, CoinIndexFragment.class),
        MSG(3, R.string.title_msg, R.drawable.home_tab_news_selector, R.drawable.home_tab_im_dark, IMMessageListFragment.class),      // 消息
        ME(4, R.string.title_me, R.drawable.home_tab_myself_selector, R.drawable.home_tab_myself_dark, MyselfFragment.class);       // 我

        public int id;
        public int titleRes;
        public int iconRes;
        public int darkIconRes;
        Class fragmentClass;

        HomeTab(int id, int titleRes, int resId, int darkIconRes, Class fragmentClass) {
            this.id = id;
            this.titleRes = titleRes;
            this.iconRes = resId;
            this.darkIconRes = darkIconRes;
            this.fragmentClass = fragmentClass;
        }
    }

    /**
     * Position-to-fragment cache that lasts as long as the adapter. It lets fragmentAt hand out
     * the same instance that the pager receives from getItem.
     */
    private SparseArray<BMFragmentBase> fragments;

    /**
     * Holds the tab that was selected when the finger went down, before the tap changes the
     * selection, so the tap handlers can report the previous tab. It is -1 until the first touch.
     */
    private int tabIndex = -1;
    private Context context;
    private HomeFragment homeFragment;
    private TabLayout tabLayout;
    private String accountId;

    public HomePagerAdapter(Context context, HomeFragment homeFragment, FragmentManager fm) {
        super(fm);
        this.fragments = new SparseArray<>();
        this.context = context;
        this.homeFragment = homeFragment;
        // The account id is read once here and handed to the discover fragment when that fragment
        // is created.
        this.accountId = homeFragment.getCore().getAccid();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentAt(position);
    }

    /**
     * A cached fragment is returned as is. Otherwise ArticleFragment is built with the account id,
     * and every other tab is built by its no-argument constructor through reflection. If
     * reflection fails, the stack trace is printed and null is returned without caching, so the
     * next call tries again. An index outside 0 to 4 throws, because only the two reflection
     * exceptions are caught.
     */
    public BMFragmentBase fragmentAt(int index) {
        try {
            if (fragments.get(index) != null) {
                return fragments.get(index);
            }
            BMFragmentBase fragment = HomeTab.values()[index].fragmentClass == ArticleFragment.class
                    ? ArticleFragment.newInstance(this.accountId) : (BMFragmentBase) HomeTab.values()[index].fragmentClass.newInstance();
            fragments.append(index, fragment);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return HomeTab.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No pager titles are given, because bindTabs sets the tab text itself.
        return null;
    }

    /**
     * Tab i is styled from HomeTab i, so the TabLayout must not have more tabs than HomeTab has
     * constants. The layout is kept for the gesture detector's touch-down handling.
     */
    public void bindTabs(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        TextView tv;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            tab.setCustomView(R.layout.main_tab_layout);

            ViewGroup tabs = (ViewGroup) tab.getCustomView().getParent();
            // The tab's container stops clipping, so the custom view can draw past the tab's
            // bounds.
            tabs.setClipChildren(false);
            tabs.setClipToPadding(false);

            tv = (TextView) tab.getCustomView().findViewById(R.id.main_tab_item);
            tv.setText(HomeTab.values()[i].titleRes);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, HomeTab.values()[i].iconRes, 0, 0);

            attachTouchListener(tabs, i);
        }
    }

    /**
     * When true, every tab gets the fixed color and its dark icon; when false, the text color
     * state list and the normal selector icon come back.
     */
    public void updateTabSelection(TabLayout tabLayout, boolean discoveryResume) {
        TextView tv;
        Context c = tabLayout.getContext();
        if (discoveryResume) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tv = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.main_tab_item);
                tv.setTextColor(c.getResources().getColor(R.color._5956ae));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, HomeTab.values()[i].darkIconRes, 0, 0);
            }
        } else {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tv = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.main_tab_item);
                tv.setTextColor(c.getResources().getColorStateList(R.color.home_tab_text_color));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, HomeTab.values()[i].iconRes, 0, 0);
            }
        }
    }

    private void attachTouchListener(final ViewGroup tabs, final int position) {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The superclass onDown returns false, so the first down is not consumed and the
                // tab still handles its own selection.
                tabIndex = tabLayout.getSelectedTabPosition();
                return super.onDown(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap posts the primary event. A single tap is only confirmed after the
                // double-tap timeout passes and posts the secondary event. Both carry this tab's
                // position and the tab recorded at touch-down.
                homeFragment.getHome2ContentViewModel().postPrimaryTabPosition(position, tabIndex);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                homeFragment.getHome2ContentViewModel().postSecondaryTabPosition(position, tabIndex);
                return true;
            }
        });

        tabs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    public void setUnreadInfo(TabLayout tabLayout, int unreadId, BadgeInfo info) {
        // Null badge info leaves the tab unchanged.
        if (info != null) {
            setUnreadBadge(tabLayout, unreadId, info.getCount(), info.getText(), info.visible);
        }
    }

    /**
     * unreadCount小于0时不更新未读数字
     */
    public void setUnreadBadge(TabLayout tabLayout, int unreadId, int unreadCount, String unreadNumText, boolean appHasNew) {
        TabLayout.Tab tab = tabLayout.getTabAt(unreadId);
        TextView tv = (TextView) tab.getCustomView().findViewById(R.id.unread_text);
        View icon = tab.getCustomView().findViewById(R.id.unread_icon);
        // Example: with count 5, the text is shown and the dot hidden. With count 0 and appHasNew,
        // the text is hidden and the dot shown. With count -1, the text is left as it was and the
        // dot shows if appHasNew is set.
        if (unreadCount >= 0) {
            tv.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            tv.setText(unreadNumText);
        }
        icon.setVisibility(appHasNew && unreadCount <= 0 ? View.VISIBLE : View.GONE);

        // The CIRCLE tab never shows the dot while it is the selected tab, which overrides the
        // rule above.
        if (unreadId == HomeTab.CIRCLE.id && tabLayout.getSelectedTabPosition() == unreadId) {
            icon.setVisibility(View.GONE);
        }
    }
}
