/*
 * Base for settings screens: it inflates the subclass layout, binds views with ButterKnife, sets
 * the toolbar title and then runs the subclass setup hooks. The SettingModel comes from
 * getActivityViewModel rather than getViewModel. Both the toolbar navigation click and
 * finishSetting close the screen by hiding the soft keyboard first and then popping the back stack
 * immediately.
 */
package com.netease.bima.ui.fragment.vm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.ui.viewmodel.SettingModel;

public abstract class BaseSettingFragment extends TitleFragment implements View.OnClickListener{

    protected SettingModel settingModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(getLayoutId(),container,false);
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settingModel=getActivityViewModel(SettingModel.class);
        // Binding must come before initViews, bindEvents and loadData so the subclass hooks see
        // bound views.
        ButterKnife.bind(this,view);
        initToolbar();
        initViews();
        bindEvents();
        loadData();
    }

    private void initToolbar() {
        ToolbarOptions options = new ToolbarOptions();
        // The title comes from the subclass, so getTitleText is called here during onViewCreated.
        options.title = getTitleText();
        initTitleBar(R.id.tool_bar, options);
    }

    @Override
    protected void onTitleNavigationClick() {
        finishSetting();
    }

    protected void finishSetting(){
        hideKeyboard();
        popBackStackNow();
    }

    protected void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        // Nothing is hidden when no view has focus or the focused view has no window token.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindEvents();

    protected abstract void loadData();

    protected abstract String getTitleText();
}
