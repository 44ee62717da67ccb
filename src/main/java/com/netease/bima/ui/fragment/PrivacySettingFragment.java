/*
 * Shows privacy settings: a search-me switch saved through a SettingsSwitchBinding under the key
 * "ALLOW_SEARCH_ME", a row showing who may view the user's info, and rows that open other screens.
 * initViews sets the row titles and finds searchMeCheck and watchMeContent, which the later steps
 * use. bindEvents creates switchHelper and subscribes to the current session. loadData then binds
 * that helper, so it depends on bindEvents having run first. The open flag in each session entry
 * picks the text shown on the watch row.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.bima.R;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.ui.activity.BlacklistActivity;
import com.netease.bima.ui.activity.SetOpenFlagActivity;
import com.netease.bima.ui.fragment.vm.BaseSettingFragment;
import com.netease.bima.ui.helper.SettingsSwitchBinding;

import im.yixin.util.ToastUtil;

public class PrivacySettingFragment extends BaseSettingFragment {

    @BindView(R.id.search_me_switch)
    View searchMe;

    @BindView(R.id.watch_my_info_switch)
    View watchMe;

    @BindView(R.id.forbidden_list)
    View forbiddenList;

    @BindView(R.id.black_list)
    View blackList;

    SwitchCompat searchMeCheck;
    private TextView watchMeContent;
    private SettingsSwitchBinding switchHelper;
    private LiveData<BaseEntry> watchSession;
    /**
     * Held in a field so the same instance can be detached from an old session LiveData before it
     * is attached to a new one.
     */
    private final Observer<BaseEntry> watchObserver = new Observer<BaseEntry>() {
        @Override
        public void onChanged(@Nullable BaseEntry baseEntry) {
            updateWatchText(baseEntry);
        }
    };

    public static PrivacySettingFragment newInstance() {
        return new PrivacySettingFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_secrey_setting;
    }

    @Override
    protected void bindEvents() {
        // A failed save of the switch is reported as a network-unavailable toast.
        switchHelper = new SettingsSwitchBinding(settingModel, false, "ALLOW_SEARCH_ME") {
            @Override
            protected void onSaveFailure() {
                ToastUtil.showToast(PrivacySettingFragment.this.getActivity(), R.string.network_is_not_available);
            }
        };

        observeWatchSetting();
        // Every view-model event calls observeWatchSetting again, so the row follows whatever
        // session LiveData is current.
        viewModel().observeEvents().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                observeWatchSetting();
            }
        });
    }

    private void observeWatchSetting() {
        // Detaching the old observer first keeps two session sources from both driving
        // updateWatchText; on the first call watchSession is still null and nothing is removed.
        if (watchSession != null) {
            watchSession.removeObserver(watchObserver);
        }
        watchSession = viewModel().observeCurrentSession();
        watchSession.observe(this, watchObserver);
    }

    @Override
    protected void loadData() {
        // switchHelper wraps the check view found in initViews; the three rows send their taps to
        // onClick.
        switchHelper.bind(this, searchMeCheck);
        watchMe.setOnClickListener(this);
        forbiddenList.setOnClickListener(this);
        blackList.setOnClickListener(this);

    }

    @Override
    protected String getTitleText() {
        return getString(R.string.secret_setting);
    }

    @Override
    protected void initViews() {
        ((TextView) searchMe.findViewById(R.id.title)).setText(R.string.find_me_by_search);
        ((TextView) watchMe.findViewById(R.id.title)).setText(R.string.watch_me_mode);
        ((TextView) forbiddenList.findViewById(R.id.title)).setText(R.string.forbidden_list);
        ((TextView) blackList.findViewById(R.id.title)).setText(R.string.black_list);
        searchMeCheck = searchMe.findViewById(R.id.check);
        watchMeContent = watchMe.findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through with no action.
        switch (v.getId()) {
            case R.id.watch_my_info_switch:
                SetOpenFlagActivity.start(getContext());
                break;
            case R.id.forbidden_list:
                onForbiddenClick();
                break;
            case R.id.black_list:
                BlacklistActivity.start(getContext());
                break;
        }
    }

    private void onForbiddenClick() {
    }

    private void updateWatchText(BaseEntry baseEntry) {
        // A null entry or a null profile counts as type 0, which shows the allow-all text.
        int type = baseEntry == null || baseEntry.getProfile() == null ? 0 : baseEntry.getProfile().getOpenFlagInt();
        int watchTextRes = getWatchTextRes(type);
        watchMeContent.setText(watchTextRes);
    }

    /**
     * Example: 1 gives allow_friend, 2 gives allow_me, and 0 or any other value gives allow_all.
     */
    private int getWatchTextRes(int type) {
        switch (type) {
            case 1:
                return R.string.allow_friend;
            case 2:
                return R.string.allow_me;
            default:
                return R.string.allow_all;
        }
    }


}
