/*
 * Base activity for picking friends, teams or members and returning the pick to the caller.
 * onCreate reads the request and an optional origin from the intent, restores or creates the
 * SelectionModel, and hands all three to PickBizViewModel. The view model's pick stream drives
 * handlePickTarget, which may check the network and ask for confirmation before finishing with the
 * pick in the result intent. dispatchPick maps each action to a fragment, and the selection
 * survives recreation under EXTRA_PICK_STATE.
 */
package com.netease.bima.ui.activity.vm;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.ui.fragment.pick.PickFollowerFragment;
import com.netease.bima.ui.fragment.pick.PickFollowingFragment;
import com.netease.bima.ui.fragment.pick.PickFriendFragment;
import com.netease.bima.ui.fragment.pick.PickRecentFragment;
import com.netease.bima.ui.fragment.pick.PickSearchFragment;
import com.netease.bima.ui.fragment.pick.PickTeamFragment;
import com.netease.bima.ui.fragment.pick.PickTeamMemberFragment;
import com.netease.bima.ui.search.SelectionModel;
import com.netease.bima.ui.viewmodel.PickBizViewModel;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

import java.util.List;
import java.util.Map;

public abstract class PickBizActivityVM extends BMActivity {

    protected PickBizViewModel pickViewModel;
    /**
     * Selection shared with the view model, saved in onSaveInstanceState and restored in onCreate.
     */
    protected SelectionModel pickState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PickBiz request = parseIntentPick();
        PickBiz result = parseIntentOrigin();
        // With no origin in the intent, the request itself serves as the result that later checks
        // read.
        result = result == null ? request : result;

        pickState = restorePickState(savedInstanceState);
        // A new selection gets a member range only when the request is a PickIdRequest; otherwise
        // the range is null.
        pickState = pickState == null ? new SelectionModel(extractPickConfig(request)) : pickState;
        // This observer reads pickViewModel, which is assigned a few lines below. LiveData
        // delivers nothing before the activity is started, so the field is set by the time this
        // runs.
        pickState.getSingleChanged().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                pickViewModel.applySelection(pickState);
            }
        });
        // Request, result and pending selection are all set before the pick stream is observed, so
        // isForwardTarget and needsForwardAck have values to read.
        pickViewModel = getViewModel(PickBizViewModel.class);
        pickViewModel.setRequest(request);
        pickViewModel.setResult(result);
        pickViewModel.setPendingSelection(pickState);
        pickViewModel.getPickLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handlePickResult((PickBiz) o);
            }
            public void handlePickResult(@Nullable PickBiz target) {
                handlePickTarget(target);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savePickState(outState, pickState);
    }

    /**
     * True only when a selection exists and it allows multiple picks.
     */
    protected boolean isPickStateActive() {
        return pickState != null && pickState.isMultiSelect();
    }

    private void handlePickTarget(final PickBiz target) {
        // A started pick finishes at once, with no network check or confirmation.
        if (target.isStarted()) {
            finishWithResult(target);
        } else {
            // Forward targets skip the network check. For any other target, checkNetwork shows a
            // toast when offline, nothing further happens and the picker stays open.
            if (isForwardTarget(target) || checkNetwork()) {
                if (needsForwardAck()) {
                    // The dialog's answer arrives as LiveData. A yes finishes, and a no leaves the
                    // picker open.
                    showForwardAck(target).observe(this, new Observer() {
                        @Override
                        public void onChanged(Object o) {
                            handleForwardAck((Boolean) o);
                        }
                        public void handleForwardAck(Boolean yes) {
                            if (yes) {
                                finishWithResult(target);
                            }
                        }
                    });
                } else {
                    finishWithResult(target);
                }
            }
        }
    }

    private void finishWithResult(PickBiz target) {
        // The pick goes back to the caller inside the intent built by PickBizIntents.wrapBiz.
        Intent data = PickBizIntents.wrapBiz(target);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private boolean isForwardTarget(PickBiz target) {
        PickBiz result = pickViewModel.getResult();
        // True when the result action is SendCard, or when it is StartTeamTalk and the target's
        // action is PickTeam.
        return (result != null && result.getAction() == PickBiz.PickAction.SendCard)
                || (result != null && result.getAction() == PickBiz.PickAction.StartTeamTalk && target != null && target.getAction() == PickBiz.PickAction.PickTeam);
    }

    private boolean needsForwardAck() {
        PickBiz request = pickViewModel.getRequest();
        PickBiz result = pickViewModel.getResult();
        // Confirmation is needed when either the request or the result action is Forward.
        return (request != null && request.getAction() == PickBiz.PickAction.Forward)
                || (result != null && result.getAction() == PickBiz.PickAction.Forward);
    }

    private LiveData<Boolean> showForwardAck(PickBiz target) {
        // Stays empty for target types not listed below, so the dialog then has an empty message.
        String name = "";
        if (target instanceof PickBiz.PickTeamPair) {
            PickBiz.PickTeamPair pair = (PickBiz.PickTeamPair) target;
            name = pair.getSecond();
        } else if (target instanceof PickBiz.PickFriendPair) {
            PickBiz.PickFriendPair pair = (PickBiz.PickFriendPair) target;
            name = pair.getSecond();
        } else if (target instanceof PickBiz.ForwardCardPair) {
            PickBiz.ForwardCardPair pair = (PickBiz.ForwardCardPair) target;
            name = pair.getSecond();
        } else if (target instanceof PickBiz.PickMembersRequest) {
            // Joins the names of at most the first three picked members
            List<String> ids = ((PickBiz.PickMembersRequest) target).getMembers();
            Map<String, String> names = ((PickBiz.PickMembersRequest) target).getExtras();
            StringBuilder sb = new StringBuilder();
            // With five members picked, the loop stops at i == 3 and gives "A,B,C" from the
            // looked-up names; with one member it gives just that name.
            for (int i = 0; i < 3 && i < ids.size(); i++) {
                String value = names.get(ids.get(i));
                // A comma goes only before the second and third names, so there is no leading
                // separator.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(value);
            }
            name = sb.toString();
        }
        // Returns the dialog's answer as LiveData, which handlePickTarget observes.
        return DialogHelper.confirm(PickBizActivityVM.this,
                getString(R.string.pick_biz_ack_forward_title),
                name);
    }

    private boolean checkNetwork() {
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showLongToast(this, R.string.network_is_not_available);
            return false;
        }
        return true;
    }

    protected final LiveData<PickBiz> getPickResult() {
        // Gives subclasses the view model's result stream through a LiveData they observe.
        return pickViewModel.getResultLiveData();
    }

    protected final void dispatchPick(PickBiz request, int container) {
        // Following, follower and search actions are added with addFragmentToBackStack, and the
        // rest use replaceFragment on the container. Unlisted actions change nothing.
        switch (request.action) {
            case StartTeamTalk:
                showStartTeamTalkPicker(container, request);
                break;
            case CreateNewTalk:
                showCreateTalkPicker(container, request);
                break;
            case AddTeamMember:
                showAddMemberPicker(container, request);
                break;
            case RemoveTeamMember:
                // RemoveTeamMember and AtTeamMember share PickTeamMemberFragment.
                showTeamMemberPicker(container, request);
                break;
            case AtTeamMember:
                showTeamMemberPicker(container, request);
                break;
            case TransferTeam:
                showTransferTeamPicker(container, request);
                break;
            case PickFriend:
                showFriendPicker(container, request);
                break;
            case PickTeam:
                showTeamPicker(container, request);
                break;
            case AddBlack:
                showBlackPicker(container, request);
                break;
            case Forward:
                showRecentPicker(container, request);
                break;
            case SendCard:
                showSendCardPicker(container, request);
                break;
            case PickFollowing:
                pushFollowingPicker(container, request);
                break;
            case PickFollower:
                pushFollowerPicker(container, request);
                break;
            case PickFriendSearch:
                pushFriendSearchPicker(container, request);
                break;
            case PickSearch:
                pushSearchPicker(container, request);
                break;
            case PickTeamMemberSearch:
                pushTeamMemberSearchPicker(container, request);
                break;
            case PickFollowingSearch:
                pushFollowingSearchPicker(container, request);
                break;
            case PickFollowerSearch:
                pushFollowerSearchPicker(container, request);
                break;
            default:
                break;
        }
    }

    private PickBiz parseIntentPick() {
        return PickBizIntents.extractBiz(getIntent());
    }

    private PickBiz parseIntentOrigin() {
        return PickBizIntents.getInitialBiz(getIntent());
    }

    private static PickBiz.MemberRange extractPickConfig(PickBiz request) {
        // Only a PickIdRequest carries a member range; any other request, or null, yields null.
        if (request != null && request instanceof PickBiz.PickIdRequest) {
            return ((PickBiz.PickIdRequest) request).getRange();
        }
        return null;
    }

    protected final void finishIfNoSelection() {
        // When postRequest returns false, the picker ends with RESULT_CANCELED and no data.
        if (!pickViewModel.postRequest()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void savePickState(Bundle outState, SelectionModel pickState) {
        if (outState != null) {
            // Stored as Serializable under EXTRA_PICK_STATE, the key that restorePickState reads.
            outState.putSerializable("EXTRA_PICK_STATE", pickState);
        }
    }

    private SelectionModel restorePickState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Returns null when nothing was saved under the key, so onCreate builds a fresh
            // selection.
            return (SelectionModel) savedInstanceState.getSerializable("EXTRA_PICK_STATE");
        }
        return null;
    }

    private void showStartTeamTalkPicker(int container, PickBiz request) {
        replaceFragment(container, PickFriendFragment.newInstance(request));
    }

    private void showCreateTalkPicker(int container, PickBiz request) {
        replaceFragment(container, PickFriendFragment.newInstance(request));
    }

    private void showAddMemberPicker(int container, PickBiz request) {
        replaceFragment(container, PickFriendFragment.newInstance(request));
    }

    private void showTeamMemberPicker(int container, PickBiz request) {
        replaceFragment(container, PickTeamMemberFragment.newInstance(request));
    }

    private void showTransferTeamPicker(int container, PickBiz request) {
        replaceFragment(container, PickTeamMemberFragment.newInstance(request));
    }

    private void showFriendPicker(int container, PickBiz request) {
        replaceFragment(container, PickFriendFragment.newInstance(request));
    }

    private void showTeamPicker(int container, PickBiz request) {
        replaceFragment(container, PickTeamFragment.newInstance(request));
    }

    private void showBlackPicker(int container, PickBiz request) {
        replaceFragment(container, PickFriendFragment.newInstance(request));
    }

    private void showRecentPicker(int container, PickBiz request) {
        replaceFragment(container, PickRecentFragment.newInstance(request));
    }

    private void showSendCardPicker(int container, PickBiz request) {
        replaceFragment(container, PickFriendFragment.newInstance(request));
    }

    private void pushFollowingPicker(int container, PickBiz request) {
        addFragmentToBackStack(container, PickFollowingFragment.newInstance(request));
    }

    private void pushFollowerPicker(int container, PickBiz request) {
        addFragmentToBackStack(container, PickFollowerFragment.newInstance(request));
    }

    private void pushFriendSearchPicker(int container, PickBiz request) {
        // The true argument creates the search form of the fragment that is also used for plain
        // friend picking.
        addFragmentToBackStack(container, PickFriendFragment.newInstance(request, true));
    }

    private void pushSearchPicker(int container, PickBiz request) {
        addFragmentToBackStack(container, PickSearchFragment.newInstance(request));
    }

    private void pushTeamMemberSearchPicker(int container, PickBiz request) {
        addFragmentToBackStack(container, PickTeamMemberFragment.newInstance(request, true));
    }

    private void pushFollowingSearchPicker(int container, PickBiz request) {
        addFragmentToBackStack(container, PickFollowingFragment.newInstance(request, true));
    }

    private void pushFollowerSearchPicker(int container, PickBiz request) {
        addFragmentToBackStack(container, PickFollowerFragment.newInstance(request, true));
    }
}
