/*
 * Checks the two clearing actions in common settings. A friend sends one message through ImServer
 * so that a recent session exists, and an empty file is written into the app's cache directory.
 * Clearing the cache after the confirm dialog must delete the file. Clearing the chat history must
 * show the success toast and leave the message service with no recent contacts. The helper
 * recentSessions reads that list from the NIM message service, both before and after the clear.
 */
package com.netease.bima.ui.activity;

import android.support.v7.widget.SwitchCompat;

import com.netease.bima.R;
import android.view.View;

import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.fragment.CommonSettingFragment;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import com.netease.bima.ui.fragment.AccountAndUnionSettingFragment;
import com.netease.bima.ui.fragment.PrivacySettingFragment;
import com.netease.bima.ui.fragment.SetMasterDomainFragment;
import com.netease.bima.ui.fragment.SetMasterDomainGuideFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AuthEndpoints;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.lastToast;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.type;
import static com.netease.bima.ui.AppDriver.openSettings;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.text;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Common settings: clearing the cache and the chat history.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {


    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, before the users and the friendship are created in ApiState.
        StandIns.start();
    }

    @Test
    public void clearCacheAndChatHistory() throws Exception {
        String phone = newPhone();
        final String me = ApiState.get().createUser(phone, "Gina").accid;
        String friend = ApiState.get().createUser(newPhone(), "Hank").accid;
        ApiState.get().addFriends(me, friend);
        ActivityController<WelcomeActivity> home = signedIn(phone);
        // The friend's message is only sent once the IM connection reports this account as online.
        waitUntil(() -> ImServer.get().isOnline(me));
        // The text message is built with this account as the session id and sent through ImServer
        // as if from the friend, so it arrives as an incoming P2P message.
        ImServer.get().sendAs(friend, MsgConverter.toProperty(
                (SearchQuery) MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "你好"), true));
        // Exactly one recent session is expected before clearing, so the later empty result shows
        // that the clear removed it.
        waitUntil(() -> recentSessions().size() == 1);
        File cached = new File(AppDriver.app().getCacheDir(), "picture.jpg");
        // Creates an empty file named picture.jpg in the cache directory; only its existence is
        // checked after the clear.
        new FileOutputStream(cached).close();

        ActivityController<SettingsActivity> settings = openSettings(home);
        tap(root(settings.get()), R.id.common_setting);
        CommonSettingFragment common = fragment(settings.get(), CommonSettingFragment.class);
        tap(common, R.id.clear_cache);
        // Both clear actions ask for confirmation first, and choose picks the dialog entry with
        // that label.
        choose(string(R.string.settings_clean));
        assertFalse(cached.exists());

        tap(common, R.id.clear_msg_history);
        choose(string(R.string.settings_clean_chat));
        // The toast is waited for because the history clear finishes asynchronously; the session
        // list is read only after the toast appears.
        waitUntil(() -> string(R.string.cleaning_chat_success).equals(lastToast()));
        assertTrue(recentSessions().isEmpty());
    }

    private static List<RecentContact> recentSessions() {
        // The list is final so that the anonymous callback can add to it.
        final List<RecentContact> found = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // A null result leaves the list empty, and so does any error code, because only
                // the result is looked at.
                if (result != null) {
                    found.addAll(result);
                }
            }
        });
        // settle runs before the list is returned, so the query's callback can fill the list
        // first.
        settle();
        return found;
    }
}
