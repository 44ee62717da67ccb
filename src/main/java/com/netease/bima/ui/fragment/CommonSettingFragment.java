/*
 * General settings page built on the hooks of BaseSettingFragment. initViews sets row titles and
 * finds controls, bindEvents creates the earphone switch binding and starts a cache-size load, and
 * loadData wires the clicks and binds the switch. The clear-cache and clear-history rows each open
 * a one-item action sheet. Choosing that item shows a loading dialog, runs the matching
 * settingModel call and reports when its LiveData emits.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.ui.fragment.vm.BaseSettingFragment;
import com.netease.bima.ui.helper.SettingsSwitchBinding;

import im.yixin.util.ToastUtil;

public class CommonSettingFragment extends BaseSettingFragment {
    @BindView(R.id.item_earphone_mode)
    View itemEarphoneMode;

    @BindView(R.id.clear_cache)
    View clearCache;

    @BindView(R.id.clear_msg_history)
    View clearMsgHistory;

    private TextView cacheSizeTv;
    /**
     * Last value from getCacheSize, and null until that LiveData first emits. The message shown
     * after clearing the cache quotes it.
     */
    private String cacheSize;
    private SwitchCompat earphoneSwitch;

    /**
     * Created in bindEvents and used in loadData, so it relies on bindEvents running before
     * loadData.
     */
    private SettingsSwitchBinding earphoneHelper;

    public static CommonSettingFragment newInstance() {
        return new CommonSettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_setting;
    }

    @Override
    protected void initViews() {
        ((TextView) itemEarphoneMode.findViewById(R.id.title)).setText(R.string.phone_mode);
        ((TextView) clearCache.findViewById(R.id.title)).setText(R.string.clear_cache);
        cacheSizeTv = (TextView) clearCache.findViewById(R.id.content);
        earphoneSwitch = (SwitchCompat) itemEarphoneMode.findViewById(R.id.check);
    }

    @Override
    protected void bindEvents() {
        // Ties the EARPHONE_MODE setting of settingModel to a binding that is attached to the
        // switch later, in loadData.
        earphoneHelper = new SettingsSwitchBinding(settingModel, true, "EARPHONE_MODE");
        loadCacheSize();
    }

    @Override
    protected void loadData() {
        earphoneSwitch = (SwitchCompat) itemEarphoneMode.findViewById(R.id.check);
        clearCache.setOnClickListener(this);
        clearMsgHistory.setOnClickListener(this);
        earphoneHelper.bind(this, earphoneSwitch);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.common_setting);
    }

    @Override
    public void onClick(View view) {
        // Only the two clear rows are dispatched here. The earphone row is handled by its switch
        // binding.
        switch (view.getId()) {
            case R.id.clear_cache:
                showClearCacheDialog();
                break;
            case R.id.clear_msg_history:
                showClearChatDialog();
                break;
        }
    }

    private void showClearCacheDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.addTitle(getActivity().getString(R.string.clean_cache_confirm));
        // Item id 19 is matched in the listener below. Only a tapped item that carries this id
        // starts the clear.
        dialog.addItem(19, getActivity().getString(R.string.settings_clean));
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int index, Object object) {
                ActionSheetDialog.ActionItem item = (ActionSheetDialog.ActionItem) object;
                // The sheet is dismissed before acting, so it is gone before the loading dialog
                // appears.
                dialog.dismiss();
                switch (item.id) {
                    case 19:
                        clearCache();
                        break;
                }
            }
        });
        dialog.show();
    }

    private void showClearChatDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.addTitle(getActivity().getString(R.string.clean_chat_confirm));
        dialog.addItem(19, getActivity().getString(R.string.settings_clean_chat));
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int index, Object object) {
                ActionSheetDialog.ActionItem item = (ActionSheetDialog.ActionItem) object;
                dialog.dismiss();
                switch (item.id) {
                    case 19:
                        clearChatHistory();
                        break;
                }
            }
        });
        dialog.show();
    }

    private void clearChatHistory() {
        // The loading dialog is closed only in the observer, so it stays up until
        // clearMessageDatabase emits.
        DialogMaker.showLoadingDialog(getActivity(), getString(R.string.cleaning_cache),
                false, true, null);
        settingModel.clearMessageDatabase().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                DialogMaker.dismissLoading();
                // The toast appears whatever value result holds.
                ToastUtil.showToast(getActivity(), R.string.cleaning_chat_success);
            }
        });
    }

    private void clearCache() {
        DialogMaker.showLoadingDialog(getActivity(), getString(R.string.cleaning_cache),
                false, true, null);
        settingModel.clearAppCache(getActivity()).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                DialogMaker.dismissLoading();
                // If no size has loaded yet, the message uses the empty_cache string in place of a
                // size. For example, a null cacheSize gives the success text built around that
                // string.
                if (TextUtils.isEmpty(cacheSize)) {
                    cacheSize = getResources().getString(R.string.empty_cache);
                }
                // The size quoted here is the one loaded before clearing, since the reload below
                // starts after this dialog is shown.
                DialogMaker.showConfirmDialog(getActivity(), "",
                        getResources().getString(R.string.cleaning_cache_success, cacheSize),
                        getString(R.string.iknow), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Reloads the size after the clear, so the next message quotes what remains.
                loadCacheSize();
            }
        });
    }

    private void loadCacheSize() {
        settingModel.getCacheSize(getActivity()).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                cacheSize = result;
            }
        });
    }
}
