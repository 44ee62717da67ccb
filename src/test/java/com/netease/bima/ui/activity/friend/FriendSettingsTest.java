/*
 * Takes one friend through Amy's profile settings: an alias, the blacklist on and off, then
 * deletion. Amy and Ben are made friends in ApiState, Amy signs in, opens Ben from contacts and
 * goes from his ProfileActivity to ProfileSettingActivity. The alias typed in FriendAliasActivity
 * is checked in the relation config. Blocking is confirmed from the settings and undone from
 * BlacklistActivity, reached through the app's privacy settings. Deleting shows a dialog whose
 * text holds the alias, and after it is confirmed the friendship must be gone. The same settings
 * controller, more, is tapped throughout, so each later step depends on the earlier ones.
 */
package com.netease.bima.ui.activity.friend;

import android.support.v7.widget.SearchView;

import com.netease.bima.R;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.fragment.FriendsFragment;
import com.netease.bima.ui.fragment.NewFriendsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.logIn;
import static com.netease.bima.ui.AppDriver.logOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openLink;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapRow;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A friend's alias, the blacklist on and off, and deleting the friend with the app's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingsTest {


    /**
     * Runs once, before the class's test.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void aliasBlacklistAndDeleteAFriend() {
        String phone = newPhone();
        final ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        final ApiState.User ben = ApiState.get().createUser(newPhone(), "Ben");
        // The friendship is made before sign-in, so Ben's row can appear in contacts.
        ApiState.get().addFriends(amy.accid, ben.accid);

        ActivityController<WelcomeActivity> home = signedIn(phone);
        openLink(home, "quanquan://dl/Main/Contact");
        openStarted(com.netease.bima.ui.activity.router.SchemaParserActivity.class);
        ActivityController<FriendsActivity> contacts = openStarted(FriendsActivity.class);
        // The wait ensures that the tap that follows finds Ben's row by the same text.
        waitUntil(() -> findText(root(contacts.get()), "Ben") != null);
        tapText(contacts.get(), "Ben");
        ActivityController<ProfileActivity> profile = openStarted(ProfileActivity.class);
        // The settings screen is reached through the profile's entry labelled "更多".
        tapText(profile.get(), "更多");
        ActivityController<com.netease.bima.ui.activity.profile.ProfileSettingActivity> more =
                openStarted(com.netease.bima.ui.activity.profile.ProfileSettingActivity.class);

        tap(root(more.get()), R.id.setting_alias);
        ActivityController<FriendAliasActivity> alias = openStarted(FriendAliasActivity.class);
        ((android.widget.EditText) alias.get().findViewById(R.id.alias_ed)).setText("老本");
        // Saving is checked in ApiState, not on screen. has() guards get(), because Gson's get
        // returns null for a missing key and getAsString would then throw.
        tapText(alias.get(), string(R.string.finish));
        waitUntil(() -> ApiState.get().relationConfig(amy.accid, ben.accid).has("alias")
                && "老本".equals(ApiState.get().relationConfig(amy.accid, ben.accid).get("alias").getAsString()));

        // the blacklist: on from the profile's settings, off from the settings' blacklist screen
        tap(root(more.get()), R.id.join_black_list);
        // Blocking only goes through after the dialog's sure button is chosen.
        choose(string(R.string.sure));
        waitUntil(() -> ApiState.get().isBlocked(amy.accid, ben.accid));
        // opened again, the profile offers unblock and its settings show the blacklist on
        ActivityController<ProfileActivity> blocked = org.robolectric.Robolectric.buildActivity(ProfileActivity.class, profile.get().getIntent()).setup();
        // A new ProfileActivity is built from the first profile's intent so that it loads Ben's
        // blocked state. shown() lays it out before checking that the unblock entry is visible.
        waitUntil(() -> shown(root(blocked.get()), R.id.remove_from_black_list));
        tapText(blocked.get(), "更多");
        ActivityController<com.netease.bima.ui.activity.profile.ProfileSettingActivity> again =
                openStarted(com.netease.bima.ui.activity.profile.ProfileSettingActivity.class);
        // The settings opened from the new profile must show the blacklist switch checked.
        assertTrue(((android.widget.CompoundButton) again.get().findViewById(R.id.join_black_list)).isChecked());
        // The blacklist screen is reached a second way, through the app settings' privacy
        // fragment.
        ActivityController<com.netease.bima.ui.activity.SettingsActivity> settings = com.netease.bima.ui.AppDriver.openSettings(home);
        tap(root(settings.get()), R.id.secret_setting);
        tap(fragment(settings.get(), com.netease.bima.ui.fragment.PrivacySettingFragment.class), R.id.black_list);
        ActivityController<com.netease.bima.ui.activity.BlacklistActivity> blacklist = openStarted(com.netease.bima.ui.activity.BlacklistActivity.class);
        // Ben may be listed under his alias or his nickname, so either text is accepted.
        waitUntil(() -> findText(root(blacklist.get()), "老本") != null || findText(root(blacklist.get()), "Ben") != null);
        // Ben is the only user blocked in this test, so the one remove button is his.
        tap(root(blacklist.get()), R.id.remove);
        waitUntil(() -> !ApiState.get().isBlocked(amy.accid, ben.accid));

        // deleting asks first, with the app's tip naming the friend
        tap(root(more.get()), R.id.delete_friend);
        // The latest dialog is searched for delete_friend_msg formatted with "老本", so the tip must
        // name the alias set above and not the nickname.
        assertNotNull(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                string(R.string.delete_friend_msg, "老本")));
        choose(string(R.string.delete));
        waitUntil(() -> !ApiState.get().isFriend(amy.accid, ben.accid));
        // Confirming the delete must also finish the settings screen it started from.
        assertTrue(more.get().isFinishing());
    }

    /**
     * Returns true only when the view with this id exists and isShown(), meaning it and all its
     * ancestors are visible in an attached window. layOut runs first so that the lookup sees the
     * current tree.
     */
    private static boolean shown(android.view.View root, int id) {
        com.netease.bima.ui.AppDriver.layOut(root);
        android.view.View view = root.findViewById(id);
        return view != null && view.isShown();
    }
}
