/*
 * Runs the settings screen for a one-to-one chat, with the peer account carried in the "teamId"
 * extra that the base class reads. Loading the peer's contact fills a card and an add button and
 * seeds the no-disturb switch; if there is no contact, the screen closes. The add button opens a
 * member picker when the peer's member record is visible, or else offers to send a friend request.
 * A picker result with members creates a team with the peer placed first and opens its chat.
 * Toggling no disturb sends a remote flag change and then tags the recent contact through the base
 * class, or reverts the switch on failure.
 */
package com.netease.nim.uikit.business.setting.p2p.activity;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.util.AppLog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.setting.BaseSessionInfoActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import im.yixin.media.BMImageLoader;
import im.yixin.util.ToastUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class P2PSessionInfoActivity extends BaseSessionInfoActivity {

    private LinearLayout memberContainer;
    private BaseEntry selfInfo;

    /**
     * The account goes under the "teamId" key because the base class reads the session id from
     * that extra.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("teamId", account);
        intent.setClass(context, P2PSessionInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initTitle() {
        // When the session account equals the signed-in account, the R.string.my_computer title
        // replaces the settings title.
        if (CurrentAccount.getAccount() != null
                && CurrentAccount.getAccount().equals(teamId)) {
            setTitleText(getString(R.string.my_computer));
        } else {
            setTitleText(getString(R.string.team_setting_title));
        }

        // Runs from the base onCreate after initView and initItems, so memberContainer and the
        // no-disturb row already exist when the contact arrives.
        loadContact();
    }

    @Override
    protected void initView() {
        memberContainer = findViewById(R.id.p2p_member_info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_advanced_user_info_activity;
    }

    @Override
    public void initItems() {
        // The text rows get a null LiveData, so they show only their titles, and their clicks go
        // to the base onClick. The two switch rows start with an empty LiveData, which their
        // listener treats as false.
        items.add(new TextItem(findViewById(R.id.search_content), getString(R.string.search_chat_content), null, this));
        items.add(new SwitchItem(findViewById(R.id.top_chat), getString(R.string.top_chat), new MutableLiveData<Boolean>(), this));
        items.add(new SwitchItem(findViewById(R.id.no_disturb), getString(R.string.no_disturb), new MutableLiveData<Boolean>(), this));
        items.add(new TextItem(findViewById(R.id.clean_content), getString(R.string.clear_history), null, this));
        items.add(new TextItem(findViewById(R.id.report), getString(R.string.complain), null, this));
    }

    private void loadContact() {
        // load member header
        getDefaultViewModel().getBuddyRepository().observeContactEntry(teamId).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onContactLoaded((ContactEntry) o);
            }

            public void onContactLoaded(@Nullable ContactEntry contact) {
                // Kept for createTeam, which adds this contact to the new team.
                selfInfo = contact;

                // If no contact exists for this account, the screen closes. Otherwise the
                // contact's card is added first and the add button second, and the no disturb
                // switch is seeded from the no-disturb state.
                if (contact == null) {
                    finish();
                } else {
                    setItemValue(R.id.no_disturb, getDefaultViewModel().getBuddyRepository().isFollowing(teamId));
                    memberContainer.setVisibility(View.VISIBLE);
                    // The observer can fire again when the contact changes, so the container is
                    // cleared to keep only one card and one add button.
                    memberContainer.removeAllViews();
                    addMemberItem(contact, new View.OnClickListener() {
                        public void onClick(View v) {
                            BimaRouter.MainRouter.openHomepage(contact.getId(), new FriendSourceInfo(1));
                        }
                    });
                    addMemberItem(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackEvent("pdetails_addgroupchat_clk", "pdetails");
                            addMember();
                        }
                    });
                }

            }
        });
    }

    /**
     * Each call registers a new observer on the member record, and each emission starts either the
     * picker or the friend request prompt.
     */
    private void addMember() {

        getDefaultViewModel().getBuddyRepository().observeMember(teamId).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onMemberLoaded((ContactItem) o);
            }

            public void onMemberLoaded(@Nullable ContactItem temp) {
                if (temp != null && temp.isVisible()) {
                    // Request code 105 is the one that onActivityResult handles; the peer account
                    // is passed as the picker's account list.
                    startActivityForResult(PickBizIntents.intentAddTeamMember(P2PSessionInfoActivity.this,
                            R.string.select_contact, 1, 98, Arrays.asList(teamId)),
                            105);
                } else {
                    DialogHelper.showConfirmDialog(P2PSessionInfoActivity.this, "",
                            getString(R.string.your_must_add_friend_before_add_member), R.string.add_2_friend)
                            .observe(P2PSessionInfoActivity.this, new Observer() {
                                @Override
                                public void onChanged(@Nullable Object o) {
                                    onAddFriendConfirmed((Boolean) o);
                                }

                                public void onAddFriendConfirmed(@Nullable Boolean send) {
                                    // Only an explicit true sends the request; a null or false
                                    // dialog result does nothing.
                                    if (send != null && send) {
                                        FriendRequestHelper.sendFriendRequest(P2PSessionInfoActivity.this,
                                                getViewModel(FriendBizViewModel.class), teamId,
                                                new FriendSourceInfo(1))
                                                .observe(P2PSessionInfoActivity.this, new Observer() {
                                                    @Override
                                                    public void onChanged(@Nullable Object o) {
                                                        onRequestSent((Boolean) o);
                                                    }

                                                    public void onRequestSent(@Nullable Boolean sent) {
                                                    }
                                                });

                                    }
                                }
                            });
                }

            }
        });
    }

    /**
     * The row is inflated with attachToRoot false and added by hand, so the listener and contents
     * are set on the row itself. A null contact leaves the layout's own contents, which is how the
     * add button row is built.
     */
    private void addMemberItem(ContactEntry bimaUser, View.OnClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View itemLayout = layoutInflater.inflate(R.layout.nim_p2p_member_item, memberContainer, false);
        memberContainer.addView(itemLayout);
        itemLayout.setOnClickListener(listener);

        if (bimaUser != null) {
            ((TextView) itemLayout.findViewById(R.id.textViewName)).setText(bimaUser.getName());
            ImageView imageView = itemLayout.findViewById(R.id.imageViewHeader);
            BMImageLoader.displayAvatar58(imageView, bimaUser.getAvatar());
        }
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected void onReportClick() {
        // An empty account opens nothing.
        if (!TextUtils.isEmpty(teamId)) {
            BimaRouter.ComplainRouter.openComplainChat(teamId, new FriendSourceInfo(1));
        }
    }

    @Override
    protected void onNoDisturbChanged(CompoundButton buttonView, boolean isChecked) {
        // 消息免打扰
        BuddyRepository buddyRepository = getDefaultViewModel().getBuddyRepository();
        // This guard also stops a loop. Reverting the switch after a failure calls back here with
        // the old value, which equals the no-disturb state, so no second request is sent.
        if (isChecked != buddyRepository.isFollowing(teamId)) {
            if (isChecked) {
                trackEvent("pdetails_mutenotice_open", "pdetails");
            } else {
                trackEvent("pdetails_mutenotice_close", "pdetails");
            }
            // Each toggle that passes the guard gets its own observer, which captures that
            // toggle's isChecked and buttonView for the result.
            buddyRepository.observeSetFlagRemote(teamId, isChecked).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onNoDisturbResult((Boolean) o);
                }

                public void onNoDisturbResult(@Nullable Boolean success) {
                    if (success != null && success) {
                        // The recent contact tag is changed only after the no-disturb change succeeds.
                        setNoDisturb(isChecked);
                    } else {
                        buttonView.setChecked(!isChecked);
                        ToastUtil.showLongToast(P2PSessionInfoActivity.this, getString(R.string.no_disturb_set_fail));
                    }
                }
            });
        }
    }

    // 如果是P2P,直接创建群
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 105:
                PickBiz user = PickBizIntents.extractBizAlt(data);
                // Only a PickMembersRequest with at least one member leads to team creation; other
                // pick results and an empty or null list stop here.
                if (user != null && user instanceof PickBiz.PickMembersRequest) {
                    List<String> accounts = ((PickBiz.PickMembersRequest) user).getMembers();
                    if (accounts == null || accounts.isEmpty()) {
                        return;
                    }
                    createTeam(accounts, ((PickBiz.PickMembersRequest) user).getExtras());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Changes the member list that came from the picker. Example: picked [b, c] with contact a
     * named "x" gives members [a, b, c] and orgMap {a=x}. If the contact's name is empty, a is not
     * added and orgMap stays as passed, possibly null.
     */
    private void createTeam(List<String> members, Map<String, String> orgMap) {
        // add myself
        if (selfInfo != null && !TextUtils.isEmpty(selfInfo.getName())) {
            if (orgMap == null) {
                // A capacity of 1 fits the single entry added below.
                orgMap = new HashMap<>(1);
            }

            orgMap.put(selfInfo.getId(), selfInfo.getName());
            members.add(0, selfInfo.getId());
        }

        TeamCreateHelper.createTeam(this, getDefaultViewModel(), members, orgMap, new RequestCallback<CreateTeamResult>() {
            @Override
            public void onSuccess(CreateTeamResult result) {
                onCreateResult(result);
            }

            public void onCreateResult(CreateTeamResult result) {
                // This local teamId shadows the field; it stays empty unless the result carries a
                // team.
                String teamId = "";
                if (result != null && result.getTeam() != null) {
                    teamId = result.getTeam().getId();
                }

                if (!TextUtils.isEmpty(teamId)) {
                    //// 发送群里人数失败提示
                    TeamCreateHelper.sendFailedMembers(teamId, getDefaultViewModel(), result.getFailMap());
                    TeamMessageActivity.launch(P2PSessionInfoActivity.this, result.getTeam()
                            .getId(), null);
                    AppLog.logTeam("team create success=" + result.getTeam()
                            .getId());
                } else {
                    // A success callback without a team id is treated as a failure.
                    AppLog.logTeam("team create success but content error");
                    showCreateTeamFailed();
                }
            }

            @Override
            public void onFailed(int i) {
                // Codes 801, 847 and 851 get specific dialogs; any other code gets the generic
                // failure toast, and every failure is logged.
                if (i == 801 || i == 847) { // 群人数达到上限
                    DialogHelper.showAlertDialog(P2PSessionInfoActivity.this, "",
                            getString(R.string.team_member_over_limit), R.string.i_know);
                } else if (i == 851) { // 群数目达到上限
                    DialogHelper.showAlertDialog(P2PSessionInfoActivity.this, "",
                            getString(R.string.team_over_limit), R.string.i_know);
                } else {
                    showCreateTeamFailed();
                }
                AppLog.logTeam("team onFailed");
            }

            @Override
            public void onException(Throwable throwable) {
                showCreateTeamFailed();
                AppLog.logTeam("team onException");
            }
        });
    }

    private void showCreateTeamFailed() {
        ToastUtil.showToast(P2PSessionInfoActivity.this, R.string.create_team_failed);
    }
}
