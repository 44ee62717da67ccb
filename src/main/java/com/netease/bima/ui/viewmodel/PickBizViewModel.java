/*
 * Holds one pick request and turns the user's choices into PickBiz values posted on pickLiveData.
 * The request's action picks which PickBiz factory, if any, builds that value. postRequest sends
 * the stored request itself to resultLiveData. When no request is stored, or its action does not
 * match the method called, nothing is posted, so setRequest has to come before the apply, on* and
 * forward methods. Both LiveData are fed with postValue, so observers get values later on the main
 * thread, and several quick posts may reach them as only the last one.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.ui.search.SelectionModel;

public class PickBizViewModel extends BMViewModel {
    /**
     * Only stored and returned; postResult publishes its argument and never reads this field.
     */
    private PickBiz result;
    /**
     * The action of this request selects the branch in every apply, on* and forward method; while
     * it is null, all of them post nothing.
     */
    private PickBiz request;
    /**
     * Held for callers between screens; no method in this class reads it.
     */
    private SelectionModel pendingSelection;

    private final MutableLiveData<PickBiz> resultLiveData = new MutableLiveData<>();
    /**
     * Carries the PickBiz built from a choice; it is exposed as mutable, unlike resultLiveData, so
     * callers can also set it directly.
     */
    private final MutableLiveData<PickBiz> pickLiveData = new MutableLiveData<>();

    public final PickBiz getResult() {
        return result;
    }

    public final PickBiz getRequest() {
        return request;
    }

    public final void setResult(PickBiz value) {
        result = value;
    }

    public final void setRequest(PickBiz value) {
        request = value;
    }

    public final LiveData<PickBiz> getResultLiveData() {
        return resultLiveData;
    }

    public final MutableLiveData<PickBiz> getPickLiveData() {
        return pickLiveData;
    }

    public final void setPendingSelection(SelectionModel selection) {
        pendingSelection = selection;
    }

    public final SelectionModel getPendingSelection() {
        return pendingSelection;
    }

    /**
     * Returns false and posts nothing when no request is stored; otherwise it posts the request
     * object unchanged to resultLiveData and returns true.
     */
    public final boolean postRequest() {
        if (request == null) {
            return false;
        } else {
            postResult(request);
            return true;
        }
    }

    /**
     * Actions that take several members pass the whole selected list with its labels map.
     * Single-target actions take the first selected id and look up that id's label. Any action not
     * listed here posts nothing.
     */
    public final void applySelection(SelectionModel selection) {
        PickBiz.PickAction action = request != null ? request.action : null;
        if (action == PickBiz.PickAction.StartTeamTalk) {
            postPick(PickBiz.startTeamTalkForMembers(selection.getSelectedList(), selection.getLabels()));
        } else if (action == PickBiz.PickAction.CreateNewTalk) {
            postPick(PickBiz.createNewTalkForMembers(selection.getSelectedList(), selection.getLabels()));
        } else if (action == PickBiz.PickAction.AddTeamMember) {
            postPick(PickBiz.addTeamMemberForMembers(selection.getSelectedList(), selection.getLabels()));
        } else if (action == PickBiz.PickAction.RemoveTeamMember) {
            postPick(PickBiz.removeTeamMemberForMembers(selection.getSelectedList(), selection.getLabels()));
        } else if (action == PickBiz.PickAction.AtTeamMember) {
            if (selection.isMultiSelect()) {
                postPick(PickBiz.atTeamMemberForMembers(selection.getSelectedList(), selection.getLabels()));
            } else {
                // Needs a non-empty selection; with no ids selected, get(0) throws
                // IndexOutOfBoundsException.
                String singleAccid = selection.getSelectedList().get(0);
                postPick(PickBiz.atTeamMemberPair(singleAccid, selection.getLabels().get(singleAccid)));
            }
        } else if (action == PickBiz.PickAction.TransferTeam) {
            // Always treated as a single pick, whatever isMultiSelect reports, so only the first
            // selected id is used.
            String single = selection.getSelectedList().get(0);
            postPick(PickBiz.transferTeamPair(single, selection.getLabels().get(single)));
        } else if (action == PickBiz.PickAction.AddBlack) {
            postPick(PickBiz.addBlackForMembers(selection.getSelectedList(), selection.getLabels()));
        } else if (action == PickBiz.PickAction.SendCard) {
            String singleId = selection.getSelectedList().get(0);
            postPick(PickBiz.sendCardPair(singleId, selection.getLabels().get(singleId)));
        } else {
            // PickFriend posts only in single-select mode; a multi-select PickFriend selection is
            // dropped without any post.
            if (action == PickBiz.PickAction.PickFriend && !selection.isMultiSelect()) {
                String singleId = selection.getSelectedList().get(0);
                postPick(PickBiz.pickFriendPair(singleId, selection.getLabels().get(singleId)));
            }
        }
    }

    /**
     * Posts the team's id and name only while the stored action is PickTeam; any other action
     * ignores the tap.
     */
    public final void onTeamPicked(TeamItem team) {
        PickBiz.PickAction action = request != null ? request.action : null;
        if (action == PickBiz.PickAction.PickTeam) {
            postPick(PickBiz.pickTeamPair(team.getTeamId(), team.getName()));
        }
    }

    public final void onForwardFriend(BaseEntry friend) {
        PickBiz.PickAction action = request != null ? request.action : null;
        if (action == PickBiz.PickAction.Forward) {
            // The first argument to forwardByType tells the target kind apart: 1 is used here and
            // in onForwardCard for BaseEntry targets, 2 for TeamItem targets, 3 for TeamInfo
            // sessions.
            postPick(PickBiz.forwardByType(1, friend.getId(), friend.getName()));
        }
    }

    public final void onForwardTeam(TeamItem team) {
        PickBiz.PickAction action = request != null ? request.action : null;
        if (action == PickBiz.PickAction.Forward) {
            postPick(PickBiz.forwardByType(2, team.getTeamId(), team.getName()));
        }
    }

    public final void onForwardMessage(TeamInfo session) {
        PickBiz.PickAction action = request != null ? request.action : null;
        if (action == PickBiz.PickAction.Forward) {
            postPick(PickBiz.forwardByType(3, session.getAccid(), session.getName()));
        }
    }

    public final void onForwardCard(BaseEntry card) {
        PickBiz.PickAction action = request != null ? request.action : null;
        if (action == PickBiz.PickAction.Forward) {
            postPick(PickBiz.forwardByType(1, card.getId(), card.getName()));
        }
    }

    public final void onForwardTeamShare(TeamItem share) {
        PickBiz.PickAction action = request != null ? request.action : null;
        if (action == PickBiz.PickAction.Forward) {
            postPick(PickBiz.forwardByType(2, share.getTeamId(), share.getName()));
        }
    }

    /**
     * The parameter hides the field, so the action is read from the stored this.request while the
     * passed request is what gets converted. Only StartTeamTalk and CreateNewTalk post.
     */
    public final void applyRequest(PickBiz request) {
        PickBiz.PickAction action = this.request != null ? this.request.action : null;
        if (action == PickBiz.PickAction.StartTeamTalk) {
            postPick(PickBiz.asStartTeamTalk(request));
        } else if (action == PickBiz.PickAction.CreateNewTalk) {
            postPick(PickBiz.asCreateNewTalk(request));
        }
    }

    /**
     * As in applyRequest, the stored request's action gates the call and the argument is
     * converted; only Forward posts.
     */
    public final void forwardRequest(PickBiz request) {
        if ((this.request != null ? this.request.action : null) == PickBiz.PickAction.Forward) {
            postPick(PickBiz.asForward(request));
        }
    }

    /**
     * Uses postValue, so it may be called off the main thread.
     */
    public final void postResult(PickBiz result) {
        resultLiveData.postValue(result);
    }

    private void postPick(PickBiz pick) {
        pickLiveData.postValue(pick);
    }

    public PickBizViewModel(Application application) {
        super(application);
    }
}
