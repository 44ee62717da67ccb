/*
 * Drives the app end to end under Robolectric to make a team from contacts. Three users are
 * created in ApiState, with Amy befriended to Ben and Cara, and Amy is signed in. The contacts
 * deep link leads through SchemaParserActivity and FriendsActivity to TeamsActivity, where the
 * team search's no-result row is checked before start-team-talk is tapped. Ben and Cara are picked
 * in PickBizActivity, and the test waits for a TeamMessageActivity to be started. The team id
 * comes from that intent's "account" extra, and ImServer must list all three accounts among its
 * members. Each step works on the screen the previous one opened, so the order is fixed.
 */
package com.netease.bima.ui.activity;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.ui.activity.friend.FriendsActivity;
import com.netease.bima.ui.activity.router.SchemaParserActivity;
import com.netease.bima.ui.fragment.TeamsFragment;
import com.netease.bima.ui.fragment.TeamsSearchFragment;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.openLink;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.started;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Teams from contacts: a new team made by picking two friends opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void createATeamByPickingFriends() {
        // Only Amy's phone is kept, since she is the one signed in; Ben and Cara are later reached
        // by name and accid.
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        ApiState.User ben = ApiState.get().createUser(newPhone(), "Ben");
        ApiState.User cara = ApiState.get().createUser(newPhone(), "Cara");
        // Both friendships are set in ApiState before sign-in, so Ben and Cara are already Amy's
        // friends when the picker loads.
        ApiState.get().addFriends(amy.accid, ben.accid);
        ApiState.get().addFriends(amy.accid, cara.accid);

        ActivityController<WelcomeActivity> home = signedIn(phone);
        // Navigation starts only once ImServer reports Amy's account online.
        waitUntil(() -> ImServer.get().isOnline(amy.accid));
        // The link is handled by SchemaParserActivity, which starts FriendsActivity, so the two
        // openStarted calls follow in that order.
        openLink(home, "quanquan://dl/Main/Contact");
        openStarted(SchemaParserActivity.class);
        ActivityController<FriendsActivity> contacts = openStarted(FriendsActivity.class);
        // The teams entry is found by its string resource's text, not by a view id.
        tapText(contacts.get(), string(R.string.feature_navi_teams));
        ActivityController<TeamsActivity> teams = openStarted(TeamsActivity.class);
        // a search with no match shows the no-result row; clearing the query takes it away
        waitUntil(() -> {
            // Each evaluation lays out the root before looking up R.id.search.
            layOut(root(teams.get()));
            return root(teams.get()).findViewById(R.id.search) != null;
        });
        ((View) root(teams.get()).findViewById(R.id.search).getParent()).performClick();
        // The search fragment is looked up only after the click on the search view's parent.
        TeamsSearchFragment search = fragment(teams.get(), TeamsSearchFragment.class);
        SearchView box = (SearchView) search.getView().findViewById(R.id.search_view);
        // With submit set to false, setQuery changes the text without submitting it.
        box.setQuery("nobody", false);
        waitUntil(() -> {
            layOut(search.getView());
            return findText(search.getView(), "没有找到相关结果") != null;
        });
        // After the query is emptied, one layout pass must be enough for the no-result row to be
        // gone, since the assertion does not wait.
        box.setQuery("", false);
        layOut(search.getView());
        assertNull(findText(search.getView(), "没有找到相关结果"));
        // Cancel leaves the search so that TeamsFragment's start-team-talk button can be tapped.
        tap(search, R.id.cancel);
        tap(fragment(teams.get(), TeamsFragment.class), R.id.start_team_talk);
        // The block runs against the PickBizActivity started from the teams screen, and waits for
        // Cara's row before either name is tapped.
        onStartedScreen(teams.get(), PickBizActivity.class, picker -> {
            waitUntil(() -> {
                layOut(root(picker));
                return findText(root(picker), "Cara") != null;
            });
            tapText(picker, "Ben");
            tapText(picker, "Cara");
            tap(root(picker), R.id.done);
        });
        // A one-element array lets the lambda store the found intent, because locals captured by a
        // lambda must be effectively final.
        Intent[] chat = new Intent[1];
        waitUntil(() -> (chat[0] = started(TeamMessageActivity.class)) != null);
        String tid = chat[0].getStringExtra("account");
        // containsAll, not equals, so the check holds as long as the three accounts are among the
        // members.
        assertTrue(ImServer.get().teamMembers(tid).containsAll(java.util.Arrays.asList(amy.accid, ben.accid, cara.accid)));
    }
}
