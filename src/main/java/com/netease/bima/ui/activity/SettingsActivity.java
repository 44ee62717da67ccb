/*
 * Shows the settings menu built from eight ButterKnife-bound views, seven of which get their
 * titles from string resources. All eight send clicks to onClick. Most rows log a stat event and
 * push a fragment onto the back stack in fragment_container. The suggestion row opens
 * FeedbackActivity and the help row opens a web page. The exit row opens an action sheet that
 * either restarts WelcomeActivity with a cleared task or, after a confirm dialog, detaches the
 * connection manager and restarts it.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.build.WebUrls;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.fragment.AboutAppFragment;
import com.netease.bima.ui.fragment.AccountAndUnionSettingFragment;
import com.netease.bima.ui.fragment.CommonSettingFragment;
import com.netease.bima.ui.fragment.NotifySettingFragment;
import com.netease.bima.ui.fragment.PrivacySettingFragment;
import com.netease.bima.ui.viewmodel.SettingModel;

public class SettingsActivity extends TitleActivity implements View.OnClickListener {
    /**
     * These fields are package-visible rather than private because the binding class in the same
     * package assigns them directly.
     */
    @BindView(R.id.account_setting)
    View accountSetting;
    @BindView(R.id.notify_setting)
    View notifySetting;
    @BindView(R.id.secret_setting)
    View secretSetting;
    @BindView(R.id.common_setting)
    View commonSetting;
    @BindView(R.id.suggest_setting)
    View suggestSetting;
    @BindView(R.id.help_center)
    View helpCenter;
    @BindView(R.id.about_app)
    View aboutApp;
    @BindView(R.id.exit)
    View exit;

    SettingModel settingModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView so the ids can be found; until then every bound field
        // is null.
        ButterKnife.bind(this);

        initToolBar();
        bindTitles();
        bindClicks();

        settingModel = getViewModel(SettingModel.class);
    }

    private void initToolBar(){
        ToolbarOptions options=new ToolbarOptions();
        options.title=getString(R.string.settings);
        initTitleBar(R.id.tool_bar,options);
    }

    /**
     * Each row layout contains a child with id title that receives the row's label; the exit row
     * gets no title here.
     */
    private void bindTitles() {
        ((TextView) accountSetting.findViewById(R.id.title))
                .setText(R.string.account_setting);
        ((TextView) notifySetting.findViewById(R.id.title))
                .setText(R.string.notify_setting);
        ((TextView) secretSetting.findViewById(R.id.title))
                .setText(R.string.secret_setting);
        ((TextView) commonSetting.findViewById(R.id.title))
                .setText(R.string.common_setting);
        ((TextView) suggestSetting.findViewById(R.id.title))
                .setText(R.string.suggest_setting);
        ((TextView) helpCenter.findViewById(R.id.title))
                .setText(R.string.help_center);
        ((TextView) aboutApp.findViewById(R.id.title))
                .setText(R.string.about_app);
    }

    private void bindClicks() {
        // Every row, including exit, routes to this activity's onClick, which switches on the view
        // id.
        accountSetting.setOnClickListener(this);
        notifySetting.setOnClickListener(this);
        secretSetting.setOnClickListener(this);
        commonSetting.setOnClickListener(this);
        suggestSetting.setOnClickListener(this);
        aboutApp.setOnClickListener(this);
        helpCenter.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    private void confirmExit() {
        showExitDialog();
    }

    private void showExitDialog(){
        final ActionSheetDialog dialog=new ActionSheetDialog(this);
        // The ids 0 and 1 given here are the values matched by item.id in handleItemClick, not the
        // list positions.
        dialog.addColoredItem(0,getString(R.string.close_app),R.color.color_FF526c);
        dialog.addColoredItem(1,getString(R.string.unauth),R.color.color_FF526c);
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, Object item) {
                handleItemClick(view, position, (ActionSheetDialog.ActionItem) item);
            }

            public void handleItemClick(View view, int position, ActionSheetDialog.ActionItem item) {
                // The sheet is dismissed before the chosen action runs, so it does not stay over
                // the next dialog or screen.
                dialog.dismiss();
                switch(item.id){
                    case 0:
                        closeApp();
                        break;
                    case 1:
                        confirmUnauth();
                        break;
                }
            }
        });
        dialog.show();
    }

    private void confirmUnauth(){
        // The confirm dialog reports its answer through LiveData; only a non-null true continues,
        // and false or null does nothing.
        LiveData<Boolean> process=DialogHelper.showConfirmDialog(this,0,R.string.prompt_unauth_msg);
        process.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean accept) {
                handleConfirm(accept);
            }

            public void handleConfirm(Boolean accept) {
                if(accept!=null&&accept){
                    StatTracker.trackEvent2("set_signout_ver_clk");
                    unauthorizeUser();
                }
            }
        });
    }

    private void closeApp(){
        // Starts WelcomeActivity with the close extra and the new-task and clear-top flags.
        WelcomeActivity.startClearTask(this);
    }

    private void unauthorizeUser(){
        // The connection is detached before WelcomeActivity is restarted with the restart extra.
        getDefaultViewModel().getConnectionManager().detach();
        WelcomeActivity.startRestart(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_setting:
                addFragmentToBackStack(R.id.fragment_container,
                        AccountAndUnionSettingFragment.newInstance());
                break;
            case R.id.notify_setting:
                StatTracker.trackEvent2("set_notice_clk");
                addFragmentToBackStack(R.id.fragment_container,
                        NotifySettingFragment.newInstance());
                break;
            case R.id.secret_setting:
                StatTracker.trackEvent2("set_privacy_clk");
                addFragmentToBackStack(R.id.fragment_container,
                        PrivacySettingFragment.newInstance());
                break;
            case R.id.common_setting:
                StatTracker.trackEvent2("set_nomal_clk");
                addFragmentToBackStack(R.id.fragment_container,
                        CommonSettingFragment.newInstance());
                break;
            case R.id.suggest_setting:
                StatTracker.trackEvent2("set_advice_clk");

                // The arguments are positional: title, back label, commit label and tip text,
                // followed by an empty string, 200 and another empty string.
                FeedbackActivity.start(this,
                        getString(R.string.suggest_setting),
                        getString(R.string.back),
                        getString(R.string.commit),
                        getString(R.string.feedback_tip), "", 200, "");

                break;
            case R.id.about_app:
                StatTracker.trackEvent2("set_about_clk");
                addFragmentToBackStack(R.id.fragment_container, AboutAppFragment.newInstance());
                break;
            case R.id.help_center:
                // The help row logs through this activity's trackEvent with a "my" category, not
                // through StatTracker.trackEvent2 like the other rows.
                trackEvent("my_help_clk","my");
                BimaRouter.WebPageRouter.openWebPageWithMore(WebUrls.getHelpCenterUrl(),false);
                break;
            case R.id.exit:
                StatTracker.trackEvent2("set_signout_clk");
                confirmExit();
                break;
            // Clicks from any other id are ignored.
            default:
        }
    }
}
