/*
 * Base for the home screen that turns view model events into navigation, tab badges and team
 * creation. onViewCreated takes the content view model from getActivityViewModel and the badge
 * model from getViewModel, then starts listening for plus-menu actions. observeData is called
 * separately and feeds message, coin, circle and me badges into the abstract updateTabData. One
 * plus action opens a member picker with request code 1; onActivityResult reads the pick back and
 * opens a one-to-one session, opens an existing team or creates a new one, reporting failures with
 * a toast or tip dialog.
 */
package com.netease.bima.ui.fragment.vm;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.popup.PlusAction;
import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.appkit.viewmodel.Home2ContentViewModel;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.viewmodel.BadgeViewModel;
import com.netease.bima.share.BMShareFragment;
import com.netease.bima.ui.activity.barcode.QRCodeActivity;
import com.netease.bima.ui.activity.friend.AddFriendActivity;
import com.netease.bima.ui.adapter.HomePagerAdapter;
import com.netease.bima.util.AppLog;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import im.yixin.util.ToastUtil;

import java.util.List;
import java.util.Map;

public abstract class HomeFragmentVM extends BMShareFragment {

    /**
     * Set in onViewCreated; getHome2ContentViewModel returns null before that.
     */
    private Home2ContentViewModel home2ContentViewModel;
    private BadgeViewModel badgeViewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        home2ContentViewModel = getActivityViewModel(Home2ContentViewModel.class);
        badgeViewModel = getViewModel(BadgeViewModel.class);

        observeActions();
    }

    public Home2ContentViewModel getHome2ContentViewModel() {
        return home2ContentViewModel;
    }

    private void observeActions() {
        home2ContentViewModel.getPlusAction().observe(this, new Observer<PlusAction>() {
            @Override
            public void onChanged(@Nullable PlusAction plusAction) {
                onPlusAction(plusAction);
            }

            protected void onPlusAction(@Nullable PlusAction action) {
                // Null actions are ignored, and so are types outside 0 to 3.
                if (action != null) {
                    switch (action.getType()) {
                        case 0: {
                            // Opens the post feed for the target's source type, then moves this
                            // screen to the circle tab.
                            BimaRouter.TimelineRouter.openPostFeed(action.getTarget().getSourceType());
                            switchTab(HomePagerAdapter.HomeTab.CIRCLE);
                            break;
                        }
                        case 2: {
                            AddFriendActivity.start(getActivity());
                            break;
                        }
                        case 3: {
                            QRCodeActivity.launch(HomeFragmentVM.this.getActivity());
                            break;
                        }
                        case 1: {
                            // The target travels to the picker under "from_da_extras", and request
                            // code 1 matches the branch in onActivityResult.
                            FriendSourceInfo friendSourceInfo = action.getTarget();
                            Intent intent = PickBizIntents.intentStartTeamTalk(getContext(),
                                    R.string.pick_biz_start_team_talk,
                                    1,
                                    100);
                            intent.putExtra("from_da_extras", friendSourceInfo);
                            startActivityForResult(intent, 1);
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * Each call registers a new set of observers; both view models must already be set by
     * onViewCreated.
     */
    public void observeData() {
        getHome2ContentViewModel().getUnreadBadge().observe(this, new Observer<BadgeInfo>() {
            @Override
            public void onChanged(@Nullable BadgeInfo tabs) {
                onMsgBadgeChanged(tabs);
            }

            protected void onMsgBadgeChanged(@Nullable BadgeInfo info) {
                updateTabData(HomePagerAdapter.HomeTab.MSG.id, info);
            }
        });

        dispatchVisible().getDataRepository2().observeEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean visible) {
                onCoinChanged(visible);
            }

            protected void onCoinChanged(@Nullable Boolean visible) {
                // Null values are skipped, so the coin tab keeps its last badge.
                if(visible != null) {
                    BadgeInfo info = new BadgeInfo(5, visible);
                    updateTabData(HomePagerAdapter.HomeTab.COIN.id, info);
                }
            }
        });

        badgeViewModel.observeFollowerChanges().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void Unused) {
                onRedDotChanged(Unused);
            }

            // Every follower change calls observeMeTab again, which adds another observer to the
            // badge text stream.
            protected void onRedDotChanged(@Nullable Void Unused) {
                observeMeTab();
            }
        });

        observeMeTab();

        dispatchVisible().getHomeViewModel().getCurrentUser().observe(this, new Observer<CircleNotice>() {
            @Override
            public void onChanged(@Nullable CircleNotice notice) {
                onNoticeChanged(notice);
            }

            protected void onNoticeChanged(@Nullable CircleNotice notice) {
                // The circle badge is visible exactly when the notice reports unread items; a null
                // notice leaves the tab unchanged.
                if(notice != null) {
                    BadgeInfo info = new BadgeInfo(3);
                    info.visible = notice.hasUnread();
                    updateTabData(HomePagerAdapter.HomeTab.CIRCLE.id, info);
                }
            }
        });
    }

    private void observeMeTab() {
        badgeViewModel.observeBadgeText().observe(this, new Observer<BadgeInfo>() {
            @Override
            public void onChanged(@Nullable BadgeInfo info) {
                onMeBadgeChanged(info);
            }

            protected void onMeBadgeChanged(@Nullable BadgeInfo info) {
                updateTabData(HomePagerAdapter.HomeTab.ME.id, info);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped before the request code is even checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // request code 1: members picked for a team talk
        if (requestCode == 1) {
            PickBiz bizAlt = PickBizIntents.extractBizAlt(data);
            // Only results whose pick action is StartTeamTalk continue; a pick that cannot be
            // extracted also stops here.
            if(bizAlt == null || bizAlt.getAction() != PickBiz.PickAction.StartTeamTalk) {
                return;
            }

            // A member list and a team pair are the two accepted shapes; any other PickBiz is
            // ignored.
            if(bizAlt instanceof PickBiz.PickMembersRequest) {
                PickBiz.PickMembersRequest request = (PickBiz.PickMembersRequest) bizAlt;
                List<String> uids = request.getMembers();
                if (uids == null || uids.size() == 0) {
                    // no members selected
                    showCreateTeamFailed();
                    return;
                }

                if (uids.size() == 1) {
                    // only one member selected
                    com.netease.nim.uikit.a.UiKit.startP2PSession(getContext(), uids.get(0), null);
                } else {
                    // Two or more ids create a team, using the extras carried by the pick request.
                    createTeam(uids, request.getExtras());
                }
            } else if(bizAlt instanceof PickBiz.PickTeamPair) {
                PickBiz.PickTeamPair request = (PickBiz.PickTeamPair) bizAlt;
                // The first element of the pair is used as the team id for the session.
                String teamId = request.getFirst();

                com.netease.nim.uikit.a.UiKit.startTeamSession(getContext(), teamId, null);
            }
        }
    }

    private void createTeam(List<String> ids, Map<String, String> extras) {
        TeamCreateHelper.createTeam(getActivity(), dispatchVisible(), ids, extras, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                CreateTeamResult result = (CreateTeamResult) o;
                // Stays empty unless both the result and its team are present, and an empty id
                // sends the callback to the failure branch.
                String teamId = "";
                if (result != null && result.getTeam() != null) {
                    teamId = result.getTeam().getId();
                }

                if (!TextUtils.isEmpty(teamId)) {
                    // Records the per-member failures from the result against the new team before
                    // its session is opened.
                    TeamCreateHelper.saveFailures(teamId, dispatchVisible(), result.getFailMap());

                    com.netease.nim.uikit.a.UiKit.startTeamSession(getActivity(), result.getTeam().getId(), null);
                    AppLog.logTeam("team create success=" + result.getTeam().getId());
                } else {
                    AppLog.logTeam("team create success but content error");
                    showCreateTeamFailed();
                }
            }

            @Override
            public void onFailed(int code) {
                // Codes 801 and 847 show the member-limit tip, 851 shows the team-limit tip, and
                // any other code shows the generic failure toast.
                if (code == 801 || code == 847) {
                    DialogHelper.showTipDialog(getActivity(), "", getString(R.string.team_member_over_limit), R.string.i_know);
                } else if (code == 851) {
                    DialogHelper.showTipDialog(getActivity(), "", getString(R.string.team_over_limit), R.string.i_know);
                } else {
                    showCreateTeamFailed();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions get the same toast as other failures, plus a log entry.
                showCreateTeamFailed();
                AppLog.logTeam("team onException");
            }
        });
    }

    private void showCreateTeamFailed() {
        ToastUtil.showLongToast(getActivity(), getString(R.string.create_team_failed));
    }

    /**
     * Subclasses set the badge on the tab with this feature id; every badge observer in
     * observeData ends here.
     */
    public abstract void updateTabData(int featureId, BadgeInfo item);

    /**
     * Called after the post-feed plus action to move to the circle tab.
     */
    public abstract void switchTab(HomePagerAdapter.HomeTab startFromTab);
}
