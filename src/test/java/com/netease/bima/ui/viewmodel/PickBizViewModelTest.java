/*
 * Feeds a SelectionModel into PickBizViewModel.applySelection and reads what it leaves on its pick
 * LiveData, after idling the main looper. The request given to setRequest decides the result. A
 * friend pick with a single-select model yields a PickFriendPair of the selected id and its
 * entry's label. A team-talk request yields a PickMembersRequest with the picks in order. With no
 * request, or with a friend request and a multi-select model, the value stays null.
 */
package com.netease.bima.ui.viewmodel;

import android.os.Looper;

import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.search.SelectionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the pick screen hands back for a selection, by the request that opened it: one friend as
 * a pair of id and name, a new team's members, and nothing without a request or for a
 * multi-select friend pick.
 */
@RunWith(RobolectricTestRunner.class)
public class PickBizViewModelTest {

    @Test
    public void aSinglePickedFriendIsItsIdAndName() {
        PickBizViewModel model = new PickBizViewModel(AppDriver.app());
        model.setRequest(PickBiz.pickFriend(0));
        SelectionModel selection = new SelectionModel(null);
        // The pair's name comes from the entry stored under the same id, so both calls must happen
        // before applySelection.
        selection.toggleSingle("100002");
        selection.putEntry("100002", new SelectionModel.SelectionEntry("http://avatar/b.png", "Ben"));
        model.applySelection(selection);
        PickBiz.PickFriendPair pair = (PickBiz.PickFriendPair) picked(model);
        assertEquals("100002", pair.getFirst());
        assertEquals("Ben", pair.getSecond());
    }

    @Test
    public void teamMembersAreHandedOnAndOtherPicksPostNothing() {
        PickBizViewModel model = new PickBizViewModel(AppDriver.app());
        // The range has a cap of 100 and no member list, so nothing is preselected and the two
        // toggles make up the whole selection.
        SelectionModel members = new SelectionModel(new PickBiz.MemberRange(1, 100, null));
        members.toggle("100002");
        members.toggle("100003");
        model.applySelection(members);
        assertNull("no request, no pick", picked(model));

        model.setRequest(PickBiz.startTeamTalk(1, 100, 0));
        // The same members model is applied again, now that a request is set.
        model.applySelection(members);
        PickBiz team = picked(model);
        assertEquals(PickBiz.PickAction.StartTeamTalk, team.action);
        assertEquals(Arrays.asList("100002", "100003"), ((PickBiz.PickMembersRequest) team).getMembers());

        // A fresh view model is used so the null checked below cannot be the earlier team pick
        // still held on the LiveData.
        PickBizViewModel friend = new PickBizViewModel(AppDriver.app());
        friend.setRequest(PickBiz.pickFriend(0));
        friend.applySelection(members);
        assertNull("a multi-select friend pick posts nothing", picked(friend));
    }

    private static PickBiz picked(PickBizViewModel model) {
        // Idling runs the pending main-thread work, so a value posted rather than set has arrived
        // before getValue reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return model.getPickLiveData().getValue();
    }
}
