/*
 * Creates a team with two friends and builds AdvancedTeamInfoActivity from the intent the chat
 * started for a result. From that page it works three screens in turn. The nickname screen's
 * result is handed back to the page by hand, and the QR code screen must fill its image view. The
 * member list's title action opens the member search, which filters by a part of a name. The page
 * stays alive throughout, and each step reads the next activity it started.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.bima.appkit.util.TeamCreateHelper;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.netease.bima.ui.AppDriver.app;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.friendOf;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.shown;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: from a team's info page, my nickname in the team is set, the team's QR code shows, and the
 * member list's search finds a member by a part of the name.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMembersJobTest {

    @Test
    public void nicknameQrCodeAndMemberSearch() {
        String me = signUp();
        String bob = friendOf(me, "Bob");
        String carol = friendOf(me, "Carol");
        Map<String, String> names = new HashMap<>();
        names.put(bob, "Bob");
        // Both friends are named and picked, so the team starts with three members.
        names.put(carol, "Carol");
        AtomicReference<String> created = new AtomicReference<>();
        TeamCreateHelper.createTeam(app(), null, Arrays.asList(bob, carol), names, new RequestCallbackWrapper<CreateTeamResult>() {
            @Override
            public void onResult(int code, CreateTeamResult result, Throwable exception) {
                created.set(result.getTeam().getId());
            }
        });
        waitUntil(() -> created.get() != null);
        ActivityController<TeamMessageActivity> chat = openChat(TeamMessageActivity.class, created.get());
        chat.get().onTitleBack();
        ShadowActivity.IntentForResult opened = shadowOf(chat.get()).getNextStartedActivityForResult();
        AdvancedTeamInfoActivity page = Robolectric.buildActivity(AdvancedTeamInfoActivity.class, opened.intent).setup().get();
        // The second friend's name shows once the page has loaded the whole member list.
        waitUntil(() -> shown(page).contains("Carol"));

        tap(root(page), R.id.team_business_card_setting);
        // The nickname screen is started for a result; the screen's own result code and intent are
        // later copied into the page with receiveResult.
        ShadowActivity.IntentForResult nick = shadowOf(page).getNextStartedActivityForResult();
        AdvancedTeamNicknameActivity nickname = Robolectric.buildActivity(AdvancedTeamNicknameActivity.class, nick.intent).setup().get();
        ((EditText) nickname.findViewById(R.id.regular_team_nickname)).setText("Captain");
        nickname.onTitleBack();
        // The title action saves the nickname and finishes the screen; its result is read only
        // once it is finishing.
        waitUntil(nickname::isFinishing);
        shadowOf(page).receiveResult(nick.intent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        // settle runs the page's pending work after the result, so the new nickname is on screen
        // before the check.
        settle();
        assertTrue(shown(page).contains("Captain"));

        tap(root(page), R.id.team_qrcode);
        ActivityController<TeamQrCodeActivity> qr = openStarted(TeamQrCodeActivity.class);
        ImageView code = qr.get().findViewById(R.id.qr_code);
        // The QR image is filled in after the screen starts, so the drawable is polled.
        waitUntil(() -> code.getDrawable() != null);
        // The QR screen is taken down before the page is tapped again.
        qr.pause().stop().destroy();

        tap(root(page), R.id.check_more);
        ShadowActivity.IntentForResult more = shadowOf(page).getNextStartedActivityForResult();
        // The member list is built from the intent the page started, so it gets the page's extras.
        AdvancedTeamMemberListActivity members = Robolectric.buildActivity(AdvancedTeamMemberListActivity.class, more.intent).setup().get();
        waitUntil(() -> shown(members).contains("Bob") && shown(members).contains("Carol"));
        // The list's title action starts the member search screen, which openStarted picks up.
        members.onTitleBack();
        ActivityController<TeamMemberSearchActivity> search = openStarted(TeamMemberSearchActivity.class);
        ((SearchView) search.get().findViewById(R.id.search_view)).setQuery("car", false);
        waitUntil(() -> shown(search.get()).contains("Carol"));
        assertFalse(shown(search.get()).contains("Bob"));
    }
}
