/*
 * Settings screen for another user's profile: set an alias, recommend the user as a card message,
 * report them, delete the friend, and switch the blacklist on or off. onCreate binds views, finds
 * the switches before listeners are attached to them, builds the toolbar, and then wires the
 * blacklist switch and a friend-info observer. That observer shows or hides the alias and delete
 * rows and keeps the alias field current for FriendAliasActivity. After the friend is removed, the
 * activity returns RESULT_OK to the caller that opened it through start.
 */
package com.netease.bima.ui.activity.profile;

import android.app.Activity;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.BlacklistViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.friend.FriendAliasActivity;
import com.netease.bima.ui.activity.vm.ProfileSettingActivityVM;
import com.netease.bima.ui.helper.BlacklistSwitchBinding;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * uid, nickname, url, alias, follow and profileViewModel are not declared here and are inherited;
 * this class also listens to its own row clicks and switch changes.
 */
public class ProfileSettingActivity extends ProfileSettingActivityVM implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.recommend_to_friend) public View recommendFriend;
    @BindView(R.id.setting_alias) public View settingAlias;
    @BindView(R.id.keep_from_watch) public View keepFromWatch;
    @BindView(R.id.report) public View report;
    @BindView(R.id.delete_friend) public View deleteFriend;

    @BindView(R.id.alias_name) public TextView aliasTv;

    /**
     * Both switches are found by id in findSwitches rather than injected; closeFeedSwitch must be
     * found before setupClickListeners attaches its listener.
     */
    private SwitchCompat blacklistSwitch;
    private SwitchCompat closeFeedSwitch;

    /**
     * Opened for a result so the caller can learn about a removal, which onFriendRemoved reports
     * as RESULT_OK; the extras carry uid, source info, name, icon url and the follow flag.
     */
    public static void start(Activity activity, String uid, FriendSourceInfo fromExtras, String name,
                             String iconUrl, boolean follow, int requestCode) {

        Intent intent = new Intent(activity, ProfileSettingActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("from_extras", fromExtras);
        intent.putExtra("name", name);
        intent.putExtra("url", iconUrl);
        intent.putExtra("follow", follow);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        ButterKnife.bind(this);
        // Must run before setupClickListeners, which calls setOnCheckedChangeListener on
        // closeFeedSwitch.
        findSwitches();
        initFromIntent();
        setupClickListeners();
        setupBlacklist();
    }

    private void initFromIntent() {
        //init titlebar
        ToolbarOptions toolbarOptions = new ToolbarOptions();
        toolbarOptions.title = getString(R.string.profile_setting);
        initTitleBar(R.id.tool_bar, toolbarOptions);
    }

    private void findSwitches() {
        closeFeedSwitch = (SwitchCompat) findViewById(R.id.close_my_feed);
        blacklistSwitch = (SwitchCompat) findViewById(R.id.join_black_list);
    }

    // View.OnClick and onCheckedChanged handler
    private void setupClickListeners() {
        // Each of these ids has a case in onClick; join_black_list gets no listener here, because
        // the blacklist binding below is attached to that switch.
        findViewById(R.id.setting_alias).setOnClickListener(this);
        findViewById(R.id.recommend_to_friend).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);
        findViewById(R.id.delete_friend).setOnClickListener(this);

        //listen to the check-change
        closeFeedSwitch.setOnCheckedChangeListener(this);
    }

    private void setupBlacklist() {
        ProfileSettingActivity activity = this;
        // The anonymous subclass hooks the binding's save and prompt steps for this uid; bind at
        // the end attaches it to blacklistSwitch.
        BlacklistSwitchBinding bsw = new BlacklistSwitchBinding(getViewModel(BlacklistViewModel.class), uid) {

            @Override
            protected LiveData<Boolean> onSave(boolean checked) {
                // Only switching off is logged here; switching on is logged in onSavePrompt.
                if (!checked) {
                    Map<String, String> params = new HashMap<>();
                    params.put("frdid", ProfileSettingActivity.this.uid);
                    StatTracker.trackEventWithMap("othpro_blacklistoff_clk", "other_profile", params);
                }
                final boolean add = checked;
                // Wraps the superclass save result: each emitted value shows a long toast and is
                // passed through unchanged. A true result shows the add or remove success text,
                // chosen by the captured checked state, and false or null shows the network error
                // text. For example, checking the switch with a true result shows
                // add_black_list_success.
                LiveData<Boolean> morphed = Transformations.map(super.onSave(checked), new Function() {

                    public Boolean convertResult(Boolean result) {
                        int message;
                        if (result != null && result == true) {
                            message = add ? R.string.add_black_list_success : R.string.remove_black_list_success;
                        } else {
                            message = R.string.network_is_not_available_check_later;
                        }
                        ToastUtil.showLongToast(activity, ProfileSettingActivity.this.getString(message));
                        return result;
                    }

                    @Override
                    public Object apply(Object input) {
                        return convertResult((Boolean) input);
                    }
                });
                return morphed;
            }

            @Override
            protected LiveData<Boolean> onSavePrompt(boolean checked) {
                // Only turning the switch on asks for confirmation; when unchecking, null is
                // returned.
                LiveData<Boolean> prompt = null;
                if (checked) {
                    final Map<String, String> params = new HashMap<>();
                    params.put("frdid", ProfileSettingActivity.this.uid);
                    StatTracker.trackEventWithMap("othpro_blackliston_clk", "other_profile", params);
                    // The confirmation dialog's LiveData is returned to the binding and also
                    // observed here, to log whether the user confirmed or cancelled.
                    prompt = DialogHelper.showConfirmDialog(activity, 0, R.string.join_black_title);
                    prompt.observe(ProfileSettingActivity.this, new Observer() {

                        public void handleBlacklistResult(@Nullable Boolean result) {
                            //noinspection StatementWithEmptyBody
                            if (result != null && result == true) {
                            } else {
                            }
                            StatTracker.trackEventWithMap(
                                    result ? "othpro_blackliston_ver_clk" : "othpro_blackliston_cancel_clk",
                                    "other_profile",
                                    params);
                        }

                        @Override
                        public void onChanged(@Nullable Object o) {
                            handleBlacklistResult((Boolean) o);
                        }
                    });
                }
                return prompt;
            }
        };

        bsw.bind(this, blacklistSwitch);

        // Friend info drives the alias and delete rows; the observer is tied to this activity's
        // lifecycle, so later changes, such as a new alias, update the screen while it is active.
        profileViewModel.getFriendInfo(uid).observe(this, new Observer() {

            @Override
            public void onChanged(@Nullable Object o) {
                updateContact((ContactItem) o);
            }

            public void updateContact(@Nullable ContactItem contactItem) {
                if (contactItem != null) {
                    // show delete friend and setting alias
                    settingAlias.setVisibility(contactItem.isVisible() || follow ? View.VISIBLE : View.GONE);
                    deleteFriend.setVisibility(contactItem.isVisible() ? View.VISIBLE : View.GONE);
                    if (contactItem.getRelation() != null && contactItem.getRelation().getAlias() != null) {
                        // The alias field is overwritten only with a non-null alias; when there is
                        // none, the text is cleared but the field keeps its previous value, which
                        // onClick passes to FriendAliasActivity.
                        alias = contactItem.getRelation().getAlias();
                        aliasTv.setText(alias);
                    } else {
                        aliasTv.setText("");
                    }
                } else {
                    // A null contact hides the delete row and clears the alias text, but leaves
                    // the alias row's visibility as it was.
                    aliasTv.setText("");
                    deleteFriend.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each row logs a click event carrying the friend's uid as frdid, except delete_friend, which
     * goes straight to confirmDelete.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> params;
        switch (v.getId()) {
            case R.id.setting_alias:
                FriendAliasActivity.start(this, uid, alias);
                params = new HashMap<>();
                params.put("frdid", uid);
                StatTracker.trackEventWithMap("othpro_remark_clk", "other_profile", params);
                break;
            case R.id.recommend_to_friend:
                showForwardSelector();
                // Along with opening the forward selector, reports this uid to ArticleReporter
                // with the user type tag.
                ArticleReporter.reportEventWithTag(uid, 5, getUserTypeTag());
                params = new HashMap<>();
                params.put("frdid", uid);
                StatTracker.trackEventWithMap("othpro_recommend_clk", "other_profile", params);
                break;
            case R.id.report:
                BimaRouter.ComplainRouter.openComplainContent(uid, nickname, new FriendSourceInfo(18, getUserTypeTag()));
                params = new HashMap<>();
                params.put("frdid", uid);
                StatTracker.trackEventWithMap("othpro_complaints_clk", "other_profile", params);
                break;
            case R.id.delete_friend:
                confirmDelete();
                break;
        }
    }

    @Override
    protected IMMessage createForwardMessage(String sessionId, SessionTypeEnum sessionType) {
        // The sent toast is shown here, when the card message is built, regardless of how a later
        // send turns out.
        ToastUtil.showToast(this, getString(R.string.sended));
        // The card carries the inherited nickname, uid and icon url of the profile being
        // recommended.
        return MessageBuilder.createCardMessage(sessionId, sessionType, nickname, uid, url);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.close_my_feed:
                break;
            case R.id.join_black_list:
                break;
            default:
        }
    }

    @Override
    protected void showForwardFailure() {
        // refresh alias
        profileViewModel.getFriendInfo(uid).observe(this, new Observer() {

            @Override
            public void onChanged(@Nullable Object o) {
                updateAlias((ContactItem) o);
            }

            public void updateAlias(@Nullable ContactItem friendEntity) {
                // Same rule as in updateContact: a missing alias clears the text and keeps the
                // previous alias field.
                if (friendEntity != null && friendEntity.getRelation() != null && friendEntity.getRelation().getAlias() != null) {
                    alias = friendEntity.getRelation().getAlias();
                    aliasTv.setText(alias);
                } else {
                    aliasTv.setText("");
                }
            }
        });

    }

    @Override
    protected void onFriendRemoved() {
        super.onFriendRemoved();
        // RESULT_OK tells the caller that opened this screen through start() that the friend was
        // removed; finish then closes the settings for the deleted contact.
        setResult(RESULT_OK);
        finish();
    }
}
