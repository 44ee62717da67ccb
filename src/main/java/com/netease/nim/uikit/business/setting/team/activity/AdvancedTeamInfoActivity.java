/*
 * Shows and edits the settings of one advanced team: its name, a member grid, the mute and
 * nickname switches, adding and removing members, ownership transfer and quitting. initTitle wires
 * LiveData observers for the team, its members and global team and member changes. Each member
 * update flows through updateMembers into refreshMemberGrid, which rebuilds the adapter's item
 * list. Pickers and sub-screens are started with request codes, and onActivityResult routes their
 * replies to the SDK calls in addMembers2, removeMembers2 and transferOwner. The creator account
 * and currentUserIsCreator, set on each team update, decide whether the remove button and the
 * rename screen are offered.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.session.TeamManager;
import com.netease.bima.dialog.DialogMaker;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.CurrentAccount;
import com.netease.nim.uikit.business.setting.BaseSessionInfoActivity;
import com.netease.nim.uikit.business.setting.team.adapter.TeamMemberAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 高级群 群信息界面
 */
public class AdvancedTeamInfoActivity extends BaseSessionInfoActivity {

	protected RecyclerView memberRecyclerView;

	/**
	 * Latest team model, written by updateTeamInfo and the teams observer; the rename and mute
	 * handlers read it without a null check, so they rely on a team update having arrived first.
	 */
	private Team team;
	private List<MemberItem> memberList;  // 主要数据源
	/**
	 * Backing list handed to the adapter at construction; refreshMemberGrid clears and refills
	 * this same instance, so it must never be reassigned after initMemberGrid.
	 */
	private List<TeamMemberAdapter.TeamMemberItem> memberItems;
	/**
	 * Account ids of the loaded members, passed to the add-member picker as the accounts already
	 * in the team.
	 */
	private List<String> memberAccounts;
	private TeamMemberAdapter memberAdapter;
	private View checkMoreView;
	private String creatorAccount;
	/**
	 * Creator's display name taken from the member list; shown in the rename-refusal dialog and
	 * passed to the rename screen.
	 */
	private String creatorNickname;
	private boolean currentUserIsCreator = false;
	private TextView quitButton;

	/**
	 * The team id travels in the "teamId" extra, and the caller gets this screen's result under
	 * requestCode, which is RESULT_OK after a successful quit.
	 */
	public static void start(Activity context, String teamId, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("teamId", teamId);
		intent.setClass(context, AdvancedTeamInfoActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.nim_advanced_team_info_activity;
	}

	@Override
	protected void initView() {
		super.initView();
		memberRecyclerView = (RecyclerView) findViewById(R.id.team_member_grid_view);
		// Stays hidden until refreshMemberGrid sees at least one member.
		memberRecyclerView.setVisibility(View.GONE);   // 默认隐藏，有群成员后才显示

		checkMoreView = findViewById(R.id.check_more);
		checkMoreView.setOnClickListener(this);
		quitButton = (TextView) findViewById(R.id.team_quite_and_delete);
		quitButton.setOnClickListener(this);
	}

	@Override
	protected SessionTypeEnum getSessionType() {
		return SessionTypeEnum.Team;
	}

	@Override
	public void initItems() {
		items.add(new TextItem(findViewById(R.id.team_name_layout), getString(R.string.team_chat_name), new MutableLiveData<String>(), this, true));
		items.add(new TextItem(findViewById(R.id.team_qrcode), getString(R.string.team_qr_code), null, this));
		items.add(new TextItem(findViewById(R.id.search_content), getString(R.string.search_chat_content), null, this));
		items.add(new SwitchItem(findViewById(R.id.top_chat), getString(R.string.top_chat), new MutableLiveData<>(), this));
		items.add(new SwitchItem(findViewById(R.id.no_disturb), getString(R.string.no_disturb), new MutableLiveData<>(), this));
		items.add(new TextItem(findViewById(R.id.clean_content), getString(R.string.clear_history), null, this));
		items.add(new TextItem(findViewById(R.id.report), getString(R.string.complain), null, this));
		items.add(new TextItem(findViewById(R.id.team_business_card_setting), getString(R.string.my_nick_in_this_team), new MutableLiveData<String>(), this));
		items.add(new SwitchItem(findViewById(R.id.show_team_name), getString(R.string.show_my_team_nick), new MutableLiveData<>(), this));
	}

	@Override
	protected void initTitle() {
		// initMemberGrid has to run before any member callback is handled, because it creates the
		// lists and adapter that updateMembers and refreshMemberGrid write to.
		observeTeamInfo();
		initMemberGrid();
		loadMembers();
		observeTeamChanges();
		observeAdapterChanges();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers are ignored for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// Ownership-transfer pick: only a PickFriendPair with a non-empty first account
			// reaches transferOwner.
			case 101:
				PickBiz reply = PickBizIntents.extractBizAlt(data);
				if (reply != null && reply instanceof PickBiz.PickFriendPair) {
					PickBiz.PickFriendPair biz = (PickBiz.PickFriendPair) reply;
					String account = biz.getFirst();
					if (account != null && !TextUtils.isEmpty(account)) {
						transferOwner(account);
					}
				}
				break;
			case 102:
				// A true flag reloads the member list; false or a missing extra leaves it
				// unchanged.
				boolean dissolve = data.getBooleanExtra("EXTRA_DATA", false);
				if (dissolve) {
					loadMembers();
				}
				break;
			case 105:
				PickBiz reply1 = PickBizIntents.extractBizAlt(data);
				if (reply1 != null && reply1 instanceof PickBiz.PickMembersRequest) {
					PickBiz.PickMembersRequest biz1 = (PickBiz.PickMembersRequest) reply1;
					List<String> accounts = biz1.getMembers();
					if (accounts != null && !accounts.isEmpty()) {
						// Copied into an ArrayList because addMembers2 takes that type.
						ArrayList<String> arrayList = new ArrayList<>();
						arrayList.addAll(accounts);
						addMembers2(arrayList);
					}
				}
				break;
			case 106:
				PickBiz reply2 = PickBizIntents.extractBizAlt(data);
				if (reply2 != null && reply2 instanceof PickBiz.PickMembersRequest) {
					PickBiz.PickMembersRequest biz2 = (PickBiz.PickMembersRequest) reply2;
					List<String> accounts = biz2.getMembers();
					if (accounts != null && !accounts.isEmpty()) {
						// The picker's extras map accounts to nicknames for the confirmation text.
						confirmRemoveMembers(accounts, biz2.getExtras());
					}
				}
				break;
			// New team nickname returned under "name" is shown in the nickname row.
			case 20:
				updateNickname(data.getStringExtra("name"));
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the confirmation text from at most three nicknames joined by commas, plus a suffix
	 * string when more were picked; e.g. five accounts give "A,B,C" followed by that suffix.
	 * Members are removed only after the dialog reports true.
	 */
	private void confirmRemoveMembers(final List<String> accounts, Map<String, String> nickMap) {
		StringBuilder nicksBuilder = new StringBuilder();
		int n = Math.min(3, accounts.size());
		for (int i = 0; i < n; i++) {
			if (i != 0) {
				nicksBuilder.append(",");
			}
			nicksBuilder.append(nickMap.get(accounts.get(i)));
		}
		if (accounts.size() > 3) {
			nicksBuilder.append(getString(R.string.deng));
		}
		DialogHelper.showConfirm(this, "", getString(R.string.remove_member_tips, nicksBuilder.toString())).observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean yes) {
				if (yes != null && yes) {
					removeMembers2(accounts);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void confirmQuitTeam() {
		DialogHelper.showConfirmRes(this, 0, R.string.quit_team_title).observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean yes) {
				if (yes != null && yes) {
					quitTeam2();
				}
			}
		});
	}

	private void initMemberGrid() {
		memberList = new ArrayList<>();
		memberItems = new ArrayList<>();
		memberAccounts = new ArrayList<>();
		// Five columns, so the 25-item cap in refreshMemberGrid fills at most five rows.
		memberRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));  // 设置5列的表格布局
		memberAdapter = new TeamMemberAdapter(memberItems, new ItemClickListener() {
			@Override
			public void onClick(View v, int position, Object data) {
				onItemClicked(v, position, (TeamMemberAdapter.TeamMemberItem) data);
			}

			public void onItemClicked(View v, int position, TeamMemberAdapter.TeamMemberItem item) {
				// Item types: 1 is the add button, 0 a member tile, 2 the remove button, matching
				// the items refreshMemberGrid creates.
				switch (item.getType()) {
					// 添加成员
					case 1:
						trackEvent("gdetails_add_clk", "group");
						loadTeamId();
						break;
					// 群成员
					case 0:
						// Opens the tapped member's homepage, tagged with this team as the source
						// when the team is known.
						BimaRouter.MainRouter.openHomepage(item.getSubtitle(), new FriendSourceInfo(2, team != null ? team.getId() : null));
						break;
					// 删除成员
					case 2:
						initToolBar();
						break;
				}
			}
		});
		memberRecyclerView.setAdapter(memberAdapter);
	}

	// 获取群组信息返回，更新群资料
	private void observeTeamInfo() {
		getTeamInfoViewModel().getTeam(teamId).observe(this, new Observer<TeamItem>() {
			@Override
			public void onChanged(@Nullable TeamItem teamItem) {
				onTeamLoaded(teamItem);
			}

			public void onTeamLoaded(@Nullable TeamItem nimTeam) {
				// A null item or an item without a team closes the screen after a toast.
				if (nimTeam == null || nimTeam.getTeam() == null) {
					ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.team_not_exist));
					finish();
				} else {
					updateTeamInfo(nimTeam.getTeam());
				}
			}
		});

		// 默认开关状态
		setItemValue(R.id.show_team_name, getDefaultViewModel().getTeamManager().isShowNick(teamId));
	}

	private void updateTeamInfo(Team team) {
		if (team != null) {
			this.team = team;

			// The creator account is read before the member list is processed, so updateMembers
			// can match the creator and pick out its nickname.
			creatorAccount = team.getCreator();
			// The flag follows the current creator, so it turns false once ownership moves away.
			currentUserIsCreator = creatorAccount.equals(CurrentAccount.getAccount());
			// 更新标题
			setMemberCountTitle(team.getMemberCount());

			setItemValue(R.id.team_name_layout, team.getName());

			setItemValue(R.id.no_disturb, team.mute());
		}
	}

	private void setMemberCountTitle(int memberCount) {
		setTitleText(getString(R.string.team_setting_title_d, memberCount));
	}

	private void updateMembers(List<MemberItem> members) {
		// A null or empty list returns early, so the grid keeps whatever it showed before.
		if (members == null || members.isEmpty()) {
			return;
		}

		memberList.clear();
		memberAccounts.clear();
		memberList.addAll(members);
		for (MemberItem item : memberList) {
			if (item == null) continue;
			memberAccounts.add(item.getId());
			// 设置当前群成员昵称
			if (isCurrentUser(item)) {
				// The current user's team nickname, or the default nickname when it is empty,
				// fills the nickname row.
				String teamNick = item.getTeamMember().getTeamNick();
				if (TextUtils.isEmpty(teamNick)) {
					teamNick = getDefaultViewModel().getCurrentNick();
				}
				setItemValue(R.id.team_business_card_setting, teamNick);
			}

			// 群主
			if (TextUtils.equals(item.getId(), creatorAccount)) {
				creatorNickname = item.getName();
			}
		}
		refreshMemberGrid();
	}

	private boolean isCurrentUser(MemberItem item) {
		return item != null && item.getId().equals(CurrentAccount.getAccount());
	}

	private void refreshMemberGrid() {
		if (memberList.size() > 0) {
			memberRecyclerView.setVisibility(View.VISIBLE);
			// The adapter list is rebuilt from scratch on every call: buttons first, then member
			// tiles.
			memberItems.clear();


			// 计算剩下的数量
			int allocatedCount = 25;           // grid最多一次显示的成员数量
			if (canAddMembers()) {
				allocatedCount--;
				memberItems.add(new TeamMemberAdapter.TeamMemberItem(1));
			}

			if (canRemoveMembers()) {
				allocatedCount--;
				memberItems.add(new TeamMemberAdapter.TeamMemberItem(2));
			}

			// Sorting happens in place on memberList, so later reads such as transferOwner see it
			// in the sorted order.
			sortMembers(memberList);

			// 截取显示成员的数量
			boolean needTruncate = memberList.size() > allocatedCount;
			for (MemberItem item : memberList) {
				if (allocatedCount <= 0) {
					break;
				}
				String account = item.getId();
				String name = item.getName();
				String alias = item.getAvatar();
				// The avatar value is passed in the alias position of the item constructor, and
				// the fourth argument is always an empty string.
				memberItems.add(new TeamMemberAdapter.TeamMemberItem(0, teamId, account, "", name, alias));
				allocatedCount--;
			}

			// 更多显示按钮
			checkMoreView.setVisibility(needTruncate ? View.VISIBLE : View.GONE);
			// One full refresh after the rebuild, since items were cleared and re-added rather
			// than changed one by one.
			memberAdapter.notifyDataSetChanged();
		} else {
			memberRecyclerView.setVisibility(View.GONE);
		}
	}

	// 成员排序：群主在前，其余依照群成员入群的时间，由远及近排序。
	private void sortMembers(List<MemberItem> members) {
		Collections.sort(members, new Comparator<MemberItem>() {
			@Override
			public int compare(MemberItem o1, MemberItem o2) {
				return compareMembers(o1, o2);
			}

			public int compareMembers(MemberItem o1, MemberItem o2) {
				int result = 1;
				if (o1.getId().equals(creatorAccount)) {
					result = -1;
				} else if (o2.getId().equals(creatorAccount)) {
					result = 1;
				} else {
					long time1 = o1.getTeamMember().getCreateTime();
					long time2 = o2.getTeamMember().getCreateTime();
					long diff = time1 - time2;
					if (diff == 0) {
						result = 0;
					} else if (diff < 0) {
						result = -1;
					}
				}
				return result;
			}
		});
	}

	private boolean canAddMembers() {
		return true;
	}

	private boolean canRemoveMembers() {
		// Only the creator gets the remove button in the grid.
		return currentUserIsCreator;
	}

	private void loadMembers() {
		// Each call adds another observer on the members LiveData for this lifecycle, and each one
		// pushes its list through updateMembers.
		getDefaultViewModel().getTeamManager().teamMembersOf(teamId).observe(this, new Observer<List<MemberItem>>() {
			@Override
			public void onChanged(@Nullable List<MemberItem> members) {
				onMembersLoaded(members);
			}

			public void onMembersLoaded(@Nullable List<MemberItem> members) {
				updateMembers(members);
			}
		});
	}

	private void observeTeamChanges() {
		TeamManager manager = getDefaultViewModel().getTeamManager();
		manager.teams().observe(this, new Observer<List<Team>>() {
			@Override
			public void onChanged(@Nullable List<Team> teams) {
				onTeamsChanged(teams);
			}

			public void onTeamsChanged(@Nullable List<Team> teams) {
				// On the first team with this id, the model, the header values and the member list
				// are refreshed and the loop stops; other teams are ignored.
				for (Team team : teams) {
					if (team.getId().equals(teamId)) {
						AdvancedTeamInfoActivity.this.team = team;
						updateTeamInfo(team);
						loadMembers();
						return;
					}
				}
			}
		});

		manager.teamMembers().observe(this, new Observer<List<TeamMember>>() {
			@Override
			public void onChanged(@Nullable List<TeamMember> members) {
				onTeamMembersChanged(members);
			}

			public void onTeamMembersChanged(@Nullable List<TeamMember> touchedMembers) {
				boolean touched = false;

				// The members are reloaded only when at least one changed member is already in the
				// loaded list; changes that touch only accounts outside it do not trigger a
				// reload.
				for (TeamMember m : touchedMembers) {
					for (MemberItem oldM : memberList) {
						if (m.getAccount().equals(oldM.getId())) {
							touched = true;
							break;
						}
					}
				}

				if (touched) {
					loadMembers();
				}
			}
		});
	}

	public void loadTeamId() {
		// Passes 100 minus the loaded member count with the existing accounts, e.g. 37 members
		// give 63. The reply comes back under request code 105.
		Intent intent = PickBizIntents.intentAddTeamMember(this, R.string.pick_biz_add_team_member, 1, 100 - memberList.size(), memberAccounts);
		startActivityForResult(intent, 105);
	}

	public void initToolBar() {
		// The remove picker is built from the team id with no upper limit on the count and replies
		// under request code 106.
		Intent intent = PickBizIntents.intentRemoveTeamMember(this, R.string.pick_biz_remove_team_member, 1, Integer.MAX_VALUE, this.teamId);
		startActivityForResult(intent, 106);
	}


	private void addMembers2(ArrayList<String> accounts) {
		NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback() {
			@Override
			public void onSuccess(Object o) {
				// A null or empty result map shows a success toast; a non-empty map is passed to
				// TeamCreateHelper. Either way the members are reloaded.
				onAddResult((Map<String, Integer>) o);
			}

			public void onAddResult(Map<String, Integer> results) {
				if (results == null || results.isEmpty()) {
					ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.add_team_membner_success));
				} else {
					handleAddResult(results);
				}
				loadMembers();
			}

			@Override
			public void onFailed(int code) {
				// Codes 801 and 847 show the member-limit dialog, 810 shows the invite-success
				// toast, and any other code shows the failure toast and logs the code.
				if (code == 801 || code == 847) {
					DialogHelper.showConfirmWithButton(AdvancedTeamInfoActivity.this, "", getString(R.string.team_member_over_limit), R.string.i_know);
				} else if (code == 810) {
					ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.team_invite_members_success));
				} else {
					ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.team_invite_members_failed));
					Log.i("BaseSessionInfoActivity", "invite members failed, code=" + code);
				}
			}

			@Override
			public void onException(Throwable exception) {
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.team_invite_members_failed));
			}
		});
	}

	private void handleAddResult(Map<String, Integer> map) {
		TeamCreateHelper.addMembers(teamId, getDefaultViewModel(), map);
	}

	private void removeMembers2(List<String> accounts) {
		NIMClient.getService(TeamService.class).removeMembers(teamId, accounts).setCallback(new RequestCallback() {
			@Override
			public void onSuccess(Object o) {
				// Success only dismisses the loading dialog and toasts; the grid is not reloaded
				// here.
				onRemoved((Void) o);
			}

			public void onRemoved(Void aVoid) {
				DialogMaker.dismissLoading();
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.remove_member_success));
			}

			@Override
			public void onFailed(int code) {
				DialogMaker.dismissLoading();
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.remove_member_failed));
			}

			@Override
			public void onException(Throwable exception) {
				DialogMaker.dismissLoading();
			}
		});
	}

	private void transferOwner(final String newOwnerAccount) {
		MemberItem newOwner = null;
		// The new owner must be in the loaded member list; otherwise the transfer stops with a
		// toast and no SDK call is made.
		for (MemberItem member : memberList) {
			if (member.getId().equals(newOwnerAccount)) {
				newOwner = member;
				break;
			}
		}
		if (newOwner == null) {
			ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.member_not_exist));
			return;
		}
		// 确认该用户是否被禁言,被禁言的用户不能设置为群拥有者
		if (newOwner.getTeamMember().isMute()) {
			ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.member_is_mute));
			return;
		}
		// quit=false：转让后自己不退群
		NIMSDK.getTeamService().transferTeam(teamId, newOwnerAccount, false).setCallback(new RequestCallback<List<TeamMember>>() {
			@Override
			public void onSuccess(List<TeamMember> members) {
				onTransferred(members);
			}

			public void onTransferred(List<TeamMember> members) {
				// The creator is updated locally before reloading, so the new owner sorts first in
				// the grid right away; currentUserIsCreator keeps its old value until the next
				// team update.
				creatorAccount = newOwnerAccount;
				loadMembers();
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.team_transfer_success));
			}

			@Override
			public void onFailed(int code) {
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.team_transfer_failed));
				Log.e("BaseSessionInfoActivity", "teamLD transfer failed, code=" + code);
			}

			@Override
			public void onException(Throwable exception) {
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.team_transfer_failed));
			}
		});
	}

	private void quitTeam2() {
		// With no network the loading dialog is never shown and no request is sent.
		if (!NetworkUtil.isNetAvailable(AdvancedTeamInfoActivity.this)) {
			ToastUtil.showToast(AdvancedTeamInfoActivity.this, R.string.network_is_not_available);
			return;
		}

		DialogMaker.showLoadingDialog(AdvancedTeamInfoActivity.this, getString(R.string.empty), true, true, null);
		NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback() {
			@Override
			public void onSuccess(Object o) {
				onQuitSuccess((Void) o);
			}

			public void onQuitSuccess(Void aVoid) {
				DialogMaker.dismissLoading();
				// 清除最近联系人
				NIMClient.getService(MsgService.class).deleteRecentContact(teamId, SessionTypeEnum.Team);
				NIMClient.getService(MsgService.class).clearChattingHistory(teamId, SessionTypeEnum.Team);

				setResult(Activity.RESULT_OK);
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.quit_team_success));
				finish();
			}

			@Override
			public void onFailed(int code) {
				DialogMaker.dismissLoading();
				ToastUtil.showToast(AdvancedTeamInfoActivity.this, getString(R.string.quit_team_failed));
			}

			@Override
			public void onException(Throwable exception) {
				DialogMaker.dismissLoading();
			}
		});
	}

	private void updateNickname(String newName) {
		setItemValue(R.id.team_business_card_setting, newName);
	}

	// 成员数据变化时刷新列表
	private void observeAdapterChanges() {
		// A change signal from the session repository redraws the existing grid items without
		// rebuilding them from memberList.
		getDefaultViewModel().getSessionRepository().getChangeSignal().observe(this, new Observer<Void>() {
			@Override
			public void onChanged(@Nullable Void aVoid) {
				onAdapterChanged(aVoid);
			}

			public void onAdapterChanged(@Nullable Void aVoid) {
				memberAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.team_name_layout) {
			editTeamName();
		} else if (v.getId() == R.id.team_business_card_setting) {
			// The nickname screen gets the value currently shown in the nickname row.
			AdvancedTeamNicknameActivity.start(AdvancedTeamInfoActivity.this, (String) getItemValue(R.id.team_business_card_setting), teamId);
		} else if (v.getId() == R.id.team_qrcode) {
			trackEvent("gdetails_orcode_clk", "group");
			TeamQrCodeActivity.start(this, teamId, memberList.size());
		} else if (v.getId() == R.id.team_quite_and_delete) {
			confirmQuitTeam();
		} else if (v.getId() == R.id.check_more) {
			// 点击更多，然后显示更多成员
			AdvancedTeamMemberListActivity.start(AdvancedTeamInfoActivity.this, teamId, 0);
		}
	}

	// 更改群名称
	private void editTeamName() {
		trackEvent("gdetails_alias_clk", "gdetails");
		// 群成员数在临界圈以内,或者当前用户是群主,弹出更改群名称dialog
		if (((memberList != null && memberList.size() <= getTeamInfoViewModel().getMemberCount()) || currentUserIsCreator)) {
			TeamPropertySettingActivity.start(this, teamId, TeamFieldEnum.Name, team.getName(), creatorNickname);
		} else {
			creatorNickname = TextUtils.isEmpty(creatorNickname) ? "" : creatorNickname;
			DialogHelper.showConfirmWithButton(this, "", getString(R.string.modify_team_name_dialog_tips, creatorNickname), R.string.i_know).observe(this, new Observer<Void>() {
				@Override
				public void onChanged(@Nullable Void aVoid) {
					onDismissed(aVoid);
				}

				public void onDismissed(@Nullable Void aVoid) {
				}
			});
		}
	}

	@Override
	protected void onReportClick() {
		if (!TextUtils.isEmpty(teamId)) {
			// The team id is parsed as a number for the complaint screen; an empty id skips the
			// report.
			BimaRouter.ComplainRouter.openTeamComplain(Long.valueOf(teamId).longValue(), new FriendSourceInfo(2));
		}
	}

	// 群显示群名片开关
	@Override
	public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
		super.onCheckedChanged(switchButton, isChecked);
		// The switch's parent view carries the row id used in initItems, so that id tells which
		// row was toggled; rows other than show-nickname are left to the base class.
		View switchParent = (View) switchButton.getParent();
		int id = switchParent.getId();
		if (id == R.id.show_team_name) {
			trackEvent(isChecked ? "gdetails_names_open" : "gdetails_names_close", "gdetails");
			getDefaultViewModel().getTeamManager().setShowNick(teamId, isChecked);
		}
	}

	@Override
	protected void onNoDisturbChanged(final CompoundButton button, final boolean newStatus) {
		// Nothing happens when the requested state already matches the team's, which is also the
		// case after the switch is set back to team.mute().
		if (team.mute() == newStatus) return;

		if (!NetworkUtil.isNetAvailable(AdvancedTeamInfoActivity.this)) {
			ToastUtil.showToast(AdvancedTeamInfoActivity.this, R.string.network_is_not_available);
			// Offline, the switch is put back to the team's current state and no request is sent.
			setItemValue(R.id.no_disturb, team.mute());
		} else {
			if (newStatus) {
				trackEvent("gdetails_mute_open", "gdetails");
			} else {
				trackEvent("gdetails_mute_close", "gdetails");
			}
			NIMSDK.getTeamService().muteTeam(teamId, newStatus).setCallback(new RequestCallback<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					onMuteSuccess(aVoid);
				}

				public void onMuteSuccess(Void aVoid) {
					// The local no-disturb state changes only after the server call succeeds.
					setNoDisturb(newStatus);
				}

				@Override
				public void onFailed(int code) {
					revertMuteSwitch(button);
					Log.d("BaseSessionInfoActivity", "muteTeam failed code:" + code);
				}

				@Override
				public void onException(Throwable exception) {
					revertMuteSwitch(button);
				}
			});
		}
	}

	private void revertMuteSwitch(CompoundButton button) {
		// Resets the switch to the state still held in the team model and toasts the failure.
		button.setChecked(team.mute());
		ToastUtil.showToast(this, getString(R.string.no_disturb_set_fail));
	}
}
