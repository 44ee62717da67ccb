/*
 * Account settings screen showing the user's mobile and union id, whether the account is master,
 * and entries to bind a phone, set a union id and set the master domain. bindEvents relies on the
 * content TextViews that initViews looks up, so it must run after it. The union id follows the
 * current-session LiveData, which is swapped out and re-observed whenever the user model emits an
 * event. Phone clicks go through the settings model's phone action, whose observer pushes the
 * matching child fragment.
 */
package com.netease.bima.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.ui.activity.SetMasterDomainActivity;
import com.netease.bima.ui.activity.profile.EditBimaActivity;
import com.netease.bima.ui.fragment.vm.BaseSettingFragment;
import com.netease.bima.ui.viewmodel.SettingModel;

public class AccountAndUnionSettingFragment extends BaseSettingFragment {

    public static AccountAndUnionSettingFragment newInstance() {
        return new AccountAndUnionSettingFragment();
    }

    @BindView(R.id.phone_setting)
    View mobileSetting;
    @BindView(R.id.union_id_setting)
    View unionIdSetting;
    @BindView(R.id.is_master)
    View isMasterView;
    @BindView(R.id.set_master)
    View setMasterView;

    TextView mobileContentView;
    TextView unionIdContentView;
    private LiveData<BaseEntry> unionIdSession;
    /**
     * Kept in a field so the same instance can be removed from an old session LiveData before
     * being added to a new one.
     */
    private final Observer<BaseEntry> unionIdObserver = new Observer<BaseEntry>() {
        @Override
        public void onChanged(@Nullable BaseEntry entry) {
            showUnionId(entry);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_and_union_setting;
    }

    @Override
    protected void initViews() {
        ((TextView) mobileSetting.findViewById(R.id.title)).setText(R.string.mobile);
        ((TextView) unionIdSetting.findViewById(R.id.title)).setText(R.string.union_id);
        mobileContentView = (TextView) mobileSetting.findViewById(R.id.content);
        unionIdContentView = (TextView) unionIdSetting.findViewById(R.id.content);
    }

    @Override
    protected void bindEvents() {
        mobileContentView.setHint(R.string.not_setting);
        unionIdContentView.setHint(R.string.not_setting);

        String mobile = getUserModel().getToken();
        // The user model's token is shown as the mobile; an empty or null value shows the not-set
        // text instead.
        mobileContentView.setText(TextUtils.isEmpty(mobile) ? getString(R.string.not_setting) : mobile);

        observeUnionId();

        // Any user-model event re-fetches the session LiveData, so the union id follows the latest
        // session.
        getUserModel().observeEvents().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                observeUnionId();
            }
        });

        updateMasterVisibility();
    }

    private void observeUnionId() {
        // Detaching from the previous LiveData first keeps a single session feeding showUnionId;
        // without it each event would leave one more live observer behind.
        if (unionIdSession != null) {
            unionIdSession.removeObserver(unionIdObserver);
        }
        unionIdSession = getUserModel().observeCurrentSession();
        unionIdSession.observe(this, unionIdObserver);
    }

    private void updateMasterVisibility() {
        boolean isMaster = getUserModel().isMaster();
        // Exactly one of the two views is shown: the master badge when master, the set-master
        // entry otherwise.
        isMasterView.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        setMasterView.setVisibility(isMaster ? View.GONE : View.VISIBLE);
    }

    private String unionId;

    private void showUnionId(BaseEntry entry) {
        // A null entry or null profile yields an empty id, which shows the not-set text and also
        // enables editing in onClick.
        unionId = entry != null && entry.getProfile() != null ? entry.getProfile().getBid() : "";
        unionIdContentView.setText(TextUtils.isEmpty(unionId) ? getString(R.string.not_setting) : unionId);
    }

    @Override
    protected void loadData() {
        unionIdSetting.setOnClickListener(this);
        mobileSetting.setOnClickListener(this);
        settingModel.getPhoneAction().observe(this, new Observer<SettingModel.PhoneAction>() {
            @Override
            public void onChanged(@Nullable SettingModel.PhoneAction phoneAction) {
                onPhoneActionChanged(phoneAction);
            }

            private void onPhoneActionChanged(@Nullable SettingModel.PhoneAction phoneAction) {
                // BIND_PHONE and REPLACE_PHONE each push their fragment onto the child back stack
                // in fragment_container; other values do nothing.
                switch (phoneAction) {
                    case BIND_PHONE:
                        addChildFragmentToBackStack(R.id.fragment_container, BindPhoneFragment.newInstance());
                        break;
                    case REPLACE_PHONE:
                        addChildFragmentToBackStack(R.id.fragment_container, ReplaceMobileFragment.newInstance());
                        break;
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.account_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_setting:
                // This screen's phone click only ever posts BIND_PHONE; the observer registered in
                // loadData performs the navigation.
                settingModel.setPhoneAction(SettingModel.PhoneAction.BIND_PHONE);
                break;
            case R.id.union_id_setting:
                // Editing opens only while no union id is set; once one exists, the tap does
                // nothing.
                if (TextUtils.isEmpty(unionId))
                    EditBimaActivity.launch(getActivity());
                break;
        }
    }

    @OnClick(R.id.set_master)
    public void onSetMaster() {
        // 4660 is the request code that onActivityResult matches to refresh the master views.
        startActivityForResult(SetMasterDomainActivity.getStartIntent(getContext()), 4660);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with this request code refreshes the master views; a cancelled
        // result leaves them as they were.
        if (requestCode == 4660 && resultCode == Activity.RESULT_OK) {
            updateMasterVisibility();
        }
    }
}
