/*
 * Hosts the main tab pager and its bottom TabLayout, and decides at start whether to launch the
 * coin guide. onActivityCreated runs in a fixed order: observe the shared visibility flag, build
 * the pager, observe the connection status, observe data, then run showCoinGuideIfNeeded. The
 * result of that check decides whether the delayed upgrade check runs, whether task awards are
 * suppressed and how the contacts permission is handled. The guide starts when a saved
 * AWARD_COIN_INDEX JSON has any slot flagged as an award, or on each observed index when
 * CoinCompat.isDebugEnabled is set. A one-shot observer registered under listener key 1 then moves
 * the pager to the page index that the guide posts. onResult2 maps routed result types to tabs.
 */
package com.netease.bima.ui.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.viewmodel.HomeSharedViewModel;
import com.netease.bima.coin.helper.CoinCompat;
import com.netease.bima.coin.task.TaskAwardPresenter;
import com.netease.bima.core.session.ListenerRepository;
import com.netease.bima.core.model.auth.LoginResult;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinSlot;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.statusbar.StatusBarDarkMode;
import com.netease.bima.ui.activity.GuideActivity;
import com.netease.bima.ui.activity.router.RelayCallback;
import com.netease.bima.ui.adapter.HomePagerAdapter;
import com.netease.bima.ui.fragment.vm.HomeFragmentVM;
import com.netease.bima.upgrade.UpgradeHelper;
import com.netease.bima.widget.SwitchViewPager;

import im.yixin.aacex.LiveDatas;
import im.yixin.permission.PermissionManager;

/**
 * 主界面
 */
public class HomeFragment extends HomeFragmentVM implements View.OnClickListener,RelayCallback
{
	private SwitchViewPager viewPager;
	private TabLayout tabLayout;
    private HomeSharedViewModel sharedViewModel;
    private HomePagerAdapter pagerAdapter;

	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        sharedViewModel = getActivityViewModel(HomeSharedViewModel.class);
        sharedViewModel.getVisible().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                setTabVisible((Boolean) o);
            }

            public void setTabVisible(@Nullable Boolean visible) {
                if (null != visible) {
                    // The flag works in reverse on the tab bar: true hides it, false shows it, and
                    // null leaves it unchanged.
                    tabLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
            }
        });
		initExtras();
		setupViewPager();
		showCreateTeamFailed();
		observeData();
        // Runs after setupViewPager because the listener it registers drives viewPager, which by
        // then has its adapter.
        boolean shown = showCoinGuideIfNeeded();
        if (!shown) {
            observeMeTab2();
        }
        // Task awards stay suppressed while the guide is shown; otherwise the suppression is
        // lifted.
        TaskAwardPresenter.setSuppressed(shown);
        checkContactsPermission(shown);
	}

    @Override
    public void switchTab(final HomePagerAdapter.HomeTab tab) {
        // Posted so the switch happens on a later main-thread pass; passing false jumps to the tab
        // without a scroll animation.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(tab.id, false);
            }
        });
    }

    private void observeMeTab2() {
        // Runs the upgrade check once, 5000 ms after start. onActivityCreated skips this entirely
        // when the coin guide was launched.
        LiveDatas.delay(getActivity(), 5000, null).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                UpgradeHelper.checkOnResume(getActivity());
            }
        });
    }

    private void checkContactsPermission(boolean shown) {
        // While the guide runs, no permission observation is set up; the address book is reloaded
        // only if contacts access is already granted.
        if (shown) {
            if (PermissionManager.getInstance().check(getActivity(), Manifest.permission.READ_CONTACTS)) {
                getCore().getAddrBookRepository().requestReload();
            }
        } else {
            // Otherwise observes the READ_CONTACTS result under code 0x1234. The single granted
            // value is logged for both the push event and the contacts event, and a grant triggers
            // a reload.
            observePermission(0x1234, Manifest.permission.READ_CONTACTS).observe(this, new Observer() {
                @Override
                public void onChanged(Object o) {
                    onPermissionChanged((Boolean)o);
                }

                public void onPermissionChanged(Boolean granted) {
                    HomeFragment.this.trackEvent("acti_push_sys", "active", null, new StatTracker.Builder().put("push",granted?"on":"off").getParams());
                    HomeFragment.this.trackEvent("acti_contacts_sys", "active", null, new StatTracker.Builder().put("contacts",granted?"on":"off").getParams());
                    if (granted) {
                        getCore().getAddrBookRepository().requestReload();
                    }
                }
            });
        }
    }

    private void showCreateTeamFailed() {
        // Each connection status value is cast to a LoginResult, and its account is handed to
        // UiKit.
        getCore().getConnectionStatusHolder().getStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onLoginResult((LoginResult)o);
            }

            public void onLoginResult(LoginResult result) {
                com.netease.nim.uikit.a.UiKit.setAccount(result.getAccount());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void bindViews() {
        viewPager = (SwitchViewPager) getView().findViewById(R.id.home_view_pager);
        tabLayout = (TabLayout) getView().findViewById(R.id.tab_layout);
    }

    private void initExtras() {
    }


    private void setupViewPager() {
        pagerAdapter = new HomePagerAdapter(getActivity(), this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The coin tab gets its own background colour and selection style; every other tab
                // restores the default drawable.
                if (position == HomePagerAdapter.HomeTab.COIN.id) {
                    tabLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.coin_background));
                    pagerAdapter.updateTabSelection(tabLayout, true);
                } else {
                    tabLayout.setBackgroundResource(R.drawable.bottom_tab_bg);
                    pagerAdapter.updateTabSelection(tabLayout, false);
                }

                // The Coin and Me tabs use the default status bar; all other tabs use the light
                // one.
                if (position == HomePagerAdapter.HomeTab.COIN.id || position == HomePagerAdapter.HomeTab.ME.id) {
                    StatusBarDarkMode.setDefaultStatusBar(getActivity());
                } else {
                    StatusBarDarkMode.setLightStatusBar(getActivity());
                }

                if (position == HomePagerAdapter.HomeTab.CIRCLE.id) {
                    // Selecting the circle tab passes -1 and null to the badge setter for that
                    // tab.
                    pagerAdapter.setUnreadBadge(tabLayout, position, -1, null, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.bindTabs(tabLayout);
        // Sets the light status bar before any page-selected callback has run.
        StatusBarDarkMode.setLightStatusBar(getActivity());
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateTabData(int homeTab, BadgeInfo info) {
        pagerAdapter.setUnreadInfo(tabLayout, homeTab, info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onResult2(int type) {
        // 1 and 4 open Circle (4 also opens the post feed with 20), 2 opens Discover, 3 opens Msg
        // and 5 opens Coin; other types do nothing.
        if (type == 1) {
            switchTab(HomePagerAdapter.HomeTab.CIRCLE);
        } else if (type == 2) {
            switchTab(HomePagerAdapter.HomeTab.DISCOVER);
        } else if (type == 4) {
            switchTab(HomePagerAdapter.HomeTab.CIRCLE);
            BimaRouter.TimelineRouter.openPostFeed(20);
        } else if (type == 3) {
            switchTab(HomePagerAdapter.HomeTab.MSG);
        }else if(type == 5){
            switchTab(HomePagerAdapter.HomeTab.COIN);
        }
    }

    private boolean showCoinGuideIfNeeded() {
        boolean shown = false;
        // In test mode the star task dialog opens no matter which branch follows.
        if (CoinCompat.isTestMode) {
            BimaRouter.CoinRouter.openStarTaskDialog(1, 100.0F);
        }
        if (CoinCompat.isDebugEnabled) {
            // In this mode the guide counts as shown at once. Each index the observer emits
            // registers listener 1 again and starts GuideActivity again.
            getCore().getDataRepository2().observeIndex(getCore().getAccid()).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onCoinIndexChanged((CoinIndex)o);
                }

                public void onCoinIndexChanged(@Nullable CoinIndex index) {
                    getCore().getRepositoryProvider().getListenerRepository().register(1, new Observer() {
                        @Override
                        public void onChanged(@Nullable Object o) {
                            onAwardChanged((ListenerRepository.Event)o);
                        }

                        public void onAwardChanged(@Nullable ListenerRepository.Event event) {
                            // The payload is the page index posted by GuideStep2Fragment's enter
                            // sequence; unregistering straight after makes this a one-shot
                            // listener.
                            int num = (Integer) event.getPayload();
                            viewPager.setCurrentItem(num);
                            getCore().getRepositoryProvider().getListenerRepository().unregister(1);
                        }
                    });
                    GuideActivity.start(getActivity(), index);
                }
            });
            shown = true;
        } else {
            CoinIndex index = loadAwardCoinIndex();
            // A null index, or an index with no flagged slot, skips the guide and leaves shown
            // false.
            if (allCoinsCollected(index)) {
                getCore().getRepositoryProvider().getListenerRepository().register(1, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onAwardChanged((ListenerRepository.Event)o);
                    }

                    public void onAwardChanged(@Nullable ListenerRepository.Event event) {
                        // Same one-shot handling as in the debug branch: switch to the posted
                        // page, then unregister key 1.
                        int num = (Integer) event.getPayload();
                        viewPager.setCurrentItem(num);
                        getCore().getRepositoryProvider().getListenerRepository().unregister(1);
                    }
                });
                GuideActivity.start(getActivity(), index);
                shown = true;
            }
        }
        return shown;
    }

    private CoinIndex loadAwardCoinIndex() {
        // GuideStep2Fragment writes this after each collected coin and clears it in finishStep.
        String index = getCore().getUserSettings().getString(false, "AWARD_COIN_INDEX");
        CoinIndex indexFromPref = null;
        if (null != index) {
            try {
                indexFromPref = (new Gson()).fromJson(index, CoinIndex.class);
            } catch (Exception e) {
                e.printStackTrace();
                indexFromPref = null;
            }
        }
        return indexFromPref;
    }

    private boolean allCoinsCollected(CoinIndex index) {
        if (null != index) {
            // Returns true on the first slot whose isSlotAward is true. For example, slots [false,
            // true] give true, and an empty list gives false.
            for (CoinSlot slot: index.getSlots()) {
                if (slot.isSlotAward()) {
                    return true;
                }
            }
        }
        return false;
    }
}
