/*
 * Takes one team through its chat and its info screens, with the checks made against ImServer. The
 * test creates the team with TeamCreateHelper and one friend, then sends a text that must reach
 * that friend. It builds AdvancedTeamInfoActivity from the intent the chat started for a result,
 * and renames the team through the property screen. Members are added and removed by feeding
 * PickBizIntents results straight into the info page. The team service then transfers ownership,
 * and the test quits. The team id and the page are shared by every step, and the order matters:
 * the removal needs the added member, and the quit comes after the transfer.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.friendOf;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.sentTo;
import static com.netease.nim.uikit.ChatScreens.shown;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: in a team's chat a text reaches the members through the IM stand-in; the team's info page
 * renames the team, adds and removes members picked on the pick screen, and quits the team.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamChatJobTest {

    @Test
    public void teamChatAndTeamInfo() {
        String me = signUp();
        String bob = friendOf(me, "Bob");
        String carol = friendOf(me, "Carol");
        // The map gives display names for the picked accounts; only the first friend is picked, so
        // the second starts outside the team.
        Map<String, String> names = new HashMap<>();
        names.put(bob, "Bob");
        AtomicReference<String> created = new AtomicReference<>();
        TeamCreateHelper.createTeam(app(), null, Collections.singletonList(bob), names, new RequestCallbackWrapper<CreateTeamResult>() {
            @Override
            public void onResult(int code, CreateTeamResult result, Throwable exception) {
                // The id is set from the callback, and waitUntil polls the AtomicReference until
                // it is no longer null.
                created.set(result.getTeam().getId());
            }
        });
        waitUntil(() -> created.get() != null);
        String tid = created.get();

        ActivityController<TeamMessageActivity> chat = openChat(TeamMessageActivity.class, tid);
        TeamMessageActivity screen = chat.get();
        ((EditText) screen.findViewById(R.id.editTextMessage)).setText("hello team");
        tap(root(screen), R.id.buttonSendMessage);
        // sentTo lists what reached the friend's account, and the wait ends once the typed text's
        // entry is among them.
        waitUntil(() -> sentTo(bob).contains("0:hello team"));

        // the title bar's right action opens the team's info
        screen.onTitleBack();
        // The chat starts the info page for a result, so the page is built by hand from that
        // intent; setup runs it up to resumed.
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<AdvancedTeamInfoActivity> info = Robolectric.buildActivity(AdvancedTeamInfoActivity.class, opened.intent).setup();
        AdvancedTeamInfoActivity page = info.get();
        // The friend's name appears once the page has loaded the team's members.
        waitUntil(() -> shown(page).contains("Bob"));

        tap(root(page), R.id.team_name_layout);
        ActivityController<TeamPropertySettingActivity> rename = openStarted(TeamPropertySettingActivity.class);
        ((EditText) rename.get().findViewById(R.id.discussion_name)).setText("WeekendHike");
        // Leaving the rename screen through its title action applies the name, and the info page
        // then shows it.
        rename.get().onTitleBack();
        waitUntil(() -> shown(page).contains("WeekendHike"));

        // loadTeamId is called for the add picker it starts for a result; the picker never runs,
        // and its answer is handed to the page with receiveResult.
        page.loadTeamId();
        ShadowActivity.IntentForResult add = shadowOf(page).getNextStartedActivityForResult();
        // wrapBiz puts a PickMembersRequest into the result intent, with action AddTeamMember and
        // the second friend's account.
        shadowOf(page).receiveResult(add.intent, Activity.RESULT_OK, PickBizIntents.wrapBiz(
                new PickBiz.PickMembersRequest(PickBiz.PickAction.AddTeamMember, Collections.singletonList(carol), null)));
        // The check is made on ImServer, so the add must have reached the server.
        waitUntil(() -> ImServer.get().teamMembers(tid).contains(carol));

        // initToolBar is called the same way, for the remove picker it starts for a result.
        page.initToolBar();
        ShadowActivity.IntentForResult remove = shadowOf(page).getNextStartedActivityForResult();
        Map<String, String> picked = Collections.singletonMap(carol, "Carol");
        // For removal, the request also carries the map from each picked account to its name.
        shadowOf(page).receiveResult(remove.intent, Activity.RESULT_OK, PickBizIntents.wrapBiz(
                new PickBiz.PickMembersRequest(PickBiz.PickAction.RemoveTeamMember, Collections.singletonList(carol), picked)));
        // The removal asks for confirmation before it is sent.
        choose(string(R.string.sure));
        waitUntil(() -> !ImServer.get().teamMembers(tid).contains(carol));

        // the owner may not quit: the team passes to Bob first (no screen of the first commit
        // starts the transfer pick, so the SDK call that its answer makes)
        assertTrue(shown(page).contains(page.getString(R.string.team_setting_title_d, 2)));
        AtomicReference<Integer> transferred = new AtomicReference<>();
        // The team service is called directly, and the callback's code is stored so the test can
        // wait for it.
        NIMSDK.getTeamService().transferTeam(tid, bob, false).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                transferred.set(code);
            }
        });
        waitUntil(() -> transferred.get() != null);
        // The transfer must report code 200.
        assertEquals(200, (int) transferred.get());
        // no longer the owner: the grid offers no remove tile (Bob, me and the add tile remain)
        RecyclerView grid = page.findViewById(R.id.team_member_grid_view);
        // The grid is polled, because it changes only after the page learns of the new owner.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        tap(root(page), R.id.team_quite_and_delete);
        choose(string(R.string.sure));
        // Quitting finishes the page and sets RESULT_OK as its result code.
        waitUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // On the server, the quitting account has left and the new owner stays.
        assertFalse(ImServer.get().teamMembers(tid).contains(me));
        assertTrue(ImServer.get().teamMembers(tid).contains(bob));
    }
}
