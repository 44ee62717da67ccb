/*
 * Shows four notification switches. Each is tied through a SettingsSwitchBinding, built with false
 * and a setting key, to the inherited settingModel. The master switch also shows or hides the
 * itemNotifyConfigs group. initViews finds the switch widgets inside each row, bindEvents creates
 * the bindings, and loadData attaches each binding to its switch. loadData reads fields set by
 * both of the other two methods, so it needs them to have run first.
 */
package com.netease.bima.ui.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.bima.R;
import com.netease.bima.ui.fragment.vm.BaseSettingFragment;
import com.netease.bima.ui.helper.SettingsSwitchBinding;

public class NotifySettingFragment extends BaseSettingFragment {
    @BindView(R.id.item_need_notify)
    View itemNeedNotify;
    @BindView(R.id.item_notify_configs)
    View itemNotifyConfigs;
    @BindView(R.id.item_notify_hide_detail)
    View itemNotifyHideDetail;
    @BindView(R.id.item_notify_ring)
    View itemNotifyRing;
    @BindView(R.id.item_notify_vibrate)
    View itemNotifyVibrate;

    /**
     * Filled in initViews from each row's check child, and null until then.
     */
    private SwitchCompat needNotifySwitch;
    private SwitchCompat hideDetailSwitch;
    private SwitchCompat ringSwitch;
    private SwitchCompat vibrateSwitch;

    private SettingsSwitchBinding needNotifyItem;
    private SettingsSwitchBinding hideDetailItem;
    private SettingsSwitchBinding ringItem;
    private SettingsSwitchBinding vibrateItem;

    public NotifySettingFragment() {
    }

    public static NotifySettingFragment newInstance() {
        return new NotifySettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_setting;
    }

    @Override protected void bindEvents() {
        // Only this binding overrides onCheckedChanged. When it is checked the configs group is
        // VISIBLE; otherwise it is GONE and takes no space in the layout.
        needNotifyItem = new SettingsSwitchBinding(settingModel, false, "NEED_NOTIFY") {
            @Override
            protected void onCheckedChanged(boolean isChecked) {
                itemNotifyConfigs.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        };
        hideDetailItem = new SettingsSwitchBinding(settingModel, false, "HIDE_NOTIFY_DETAIL");
        ringItem = new SettingsSwitchBinding(settingModel, false, "NOTIFY_RING");
        vibrateItem = new SettingsSwitchBinding(settingModel, false, "NOTIFY_VIBRATE");
    }

    @Override
    protected void loadData() {
        // Each bind receives this fragment and the switch found in initViews. A switch that is
        // still null here means initViews has not yet run.
        needNotifyItem.bind(this, needNotifySwitch);
        hideDetailItem.bind(this, hideDetailSwitch);
        ringItem.bind(this, ringSwitch);
        vibrateItem.bind(this, vibrateSwitch);
    }

    @Override protected String getTitleText() {
        return getString(R.string.notify_setting);
    }

    @Override
    protected void initViews() {
    ((TextView)itemNeedNotify.findViewById(R.id.title)).setText(R.string.message_notify);
    ((TextView)itemNotifyHideDetail.findViewById(R.id.title)).setText(R.string.notify_show_detail);
    ((TextView)itemNotifyRing.findViewById(R.id.title)).setText(R.string.notify_with_ring);
    ((TextView)itemNotifyVibrate.findViewById(R.id.title)).setText(R.string.notify_with_shock);

    // Each row layout must contain a check view of class SwitchCompat. The cast throws
    // ClassCastException for any other class, and findViewById returns null when the id is absent.
    needNotifySwitch = (SwitchCompat)itemNeedNotify.findViewById(R.id.check);
    hideDetailSwitch = (SwitchCompat)itemNotifyHideDetail.findViewById(R.id.check);
    ringSwitch = (SwitchCompat)itemNotifyRing.findViewById(R.id.check);
    vibrateSwitch = (SwitchCompat)itemNotifyVibrate.findViewById(R.id.check);
  }

    @Override
    public void onClick(View v) {

    }
}
