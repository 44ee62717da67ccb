/*
 * Drives a one-to-one chat's settings screen under Robolectric using the AppDriver and ChatScreens
 * helpers. Each test signs up, adds a friend, opens the chat activity and reaches the settings
 * activity from its title action. It then works the settings views and checks the result in the
 * text shown, the activities started, the toasts and the stored history. Steps wait or settle
 * before asserting, because the screens load their data after they start.
 */
package com.netease.nim.uikit.business.setting.p2p;

import android.content.Intent;
import android.widget.CompoundButton;

import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.setting.p2p.activity.P2PSessionInfoActivity;
import com.netease.nim.uikit.business.setting.search.SearchChatMessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.lastToast;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.started;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.friendOf;
import static com.netease.nim.uikit.ChatScreens.history;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.receive;
import static com.netease.nim.uikit.ChatScreens.shown;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Job: a chat's settings page finds the chat's messages holding a word (a found one opens the
 * chat at it) and clears the chat's history.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsJobTest {

    @Test
    public void searchTheHistoryThenClearIt() {
        String me = signUp();
        String friend = friendOf(me, "Bob");
        // Two received texts, and only the first holds the searched word, so the search must show
        // one and leave out the other.
        receive(friend, me, "meet at the station");
        receive(friend, me, "bring some tea");
        ActivityController<P2PMessageActivity> chat = openChat(P2PMessageActivity.class, friend);
        // Waiting for the newest text means the chat has loaded its history before its settings
        // are opened.
        waitUntil(() -> shown(chat.get()).contains("bring some tea"));

        // the title bar's right action opens the chat's settings
        chat.get().onTitleBack();
        // openStarted takes the activity the previous call started, so it must come right after
        // onTitleBack.
        ActivityController<P2PSessionInfoActivity> settings = openStarted(P2PSessionInfoActivity.class);

        tap(root(settings.get()), R.id.search_content);
        ActivityController<SearchChatMessageActivity> search = openStarted(SearchChatMessageActivity.class);
        CommonSearchView box = search.get().findViewById(R.id.search_view);
        // The word is typed without submitting and pending work is run by settle; the results are
        // checked only after the submitted search on the next call.
        box.setQuery("station", false);
        settle();
        box.setQuery("station", true);
        waitUntil(() -> shown(search.get()).contains("meet at the station"));
        assertFalse(shown(search.get()).contains("bring some tea"));
        tapText(search.get(), "meet at the station");
        // Tapping a result starts the chat activity again, and its intent carries the found
        // message under the serializable "anchor" extra.
        Intent atMessage = started(P2PMessageActivity.class);
        assertNotNull(atMessage);
        assertEquals("meet at the station", ((IMMessage) atMessage.getSerializableExtra("anchor")).getContent());
        // The search screen is taken through pause, stop and destroy before the settings screen is
        // used again.
        search.pause().stop().destroy();

        // Both received texts are stored before the clear, so the empty history checked below
        // shows that the clear removed them.
        assertEquals(2, history(friend, SessionTypeEnum.P2P).size());
        tap(root(settings.get()), R.id.clean_content);
        // Clearing asks for confirmation, and choose presses the dialog button titled with
        // R.string.sure.
        choose(string(R.string.sure));
        // The stored history is polled, because it empties only after the confirmed clear has run.
        waitUntil(() -> history(friend, SessionTypeEnum.P2P).isEmpty());
    }

    @Test
    public void pinningAChatWithNoMessagesIsRefused() {
        String me = signUp();
        String friend = friendOf(me, "Bob");
        // No message is ever exchanged in this chat, and that is the case in which pinning is
        // refused.
        ActivityController<P2PMessageActivity> chat = openChat(P2PMessageActivity.class, friend);
        chat.get().onTitleBack();
        ActivityController<P2PSessionInfoActivity> settings = openStarted(P2PSessionInfoActivity.class);
        settle();

        // The switch is looked up inside the pin row, R.id.top_chat, by its item_toggle id.
        CompoundButton pin = settings.get().findViewById(R.id.top_chat).findViewById(R.id.item_toggle);
        pin.performClick();
        settle();
        // The refusal shows up as the last toast, with the text of set_chat_top_fail.
        assertEquals(string(R.string.set_chat_top_fail), lastToast());
        // nothing was pinned, so the switch shows it off
        assertFalse(pin.isChecked());
    }
}
