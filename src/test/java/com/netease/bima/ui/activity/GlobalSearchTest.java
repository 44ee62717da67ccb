/*
 * Reaches global search by opening a deep link to the contacts screen, which starts
 * SchemaParserActivity and then FriendsActivity, and clicks the search row at the top of that
 * list. A friend named "Kiwi Lee" has sent a message containing "kiwi", so the query "kiwi" must
 * show both the friend's name and the message. Clearing the query must leave the results list
 * without either of them. The message is sent through ImServer only once this account is online.
 */
package com.netease.bima.ui.activity;

import android.support.v7.widget.SearchView;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.ui.activity.friend.FriendsActivity;
import com.netease.bima.ui.activity.router.SchemaParserActivity;
import com.netease.bima.ui.fragment.FriendsFragment;
import com.netease.bima.ui.fragment.GlobalSearchFragment;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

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
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openLink;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.texts;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertTrue;

/**
 * Global search from contacts: a typed query finds the friend and the message holding it; an
 * empty query shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, before Hana and Kiwi Lee are created and made friends in
        // ApiState.
        StandIns.start();
    }

    @Test
    public void findsFriendsAndMessagesByQuery() {
        String phone = newPhone();
        final String me = ApiState.get().createUser(phone, "Hana").accid;
        String friend = ApiState.get().createUser(newPhone(), "Kiwi Lee").accid;
        ApiState.get().addFriends(me, friend);
        ActivityController<WelcomeActivity> home = signedIn(phone);
        waitUntil(() -> ImServer.get().isOnline(me));
        // The message is sent as if from Kiwi Lee to Hana, so its text can be found by the search
        // below.
        ImServer.get().sendAs(friend, MsgConverter.toProperty(
                (SearchQuery) MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "kiwi pie tonight"), true));

        // The link is routed through SchemaParserActivity; both started activities are picked up
        // in turn, so that the contacts screen is the one driven next.
        openLink(home, "quanquan://dl/Main/Contact");
        openStarted(SchemaParserActivity.class);
        ActivityController<FriendsActivity> contacts = openStarted(FriendsActivity.class);
        // the search bar row at the top of the contacts list
        ((View) fragment(contacts.get(), FriendsFragment.class).getView().findViewById(R.id.search).getParent()).performClick();
        settle();
        ActivityController<GlobalSearchActivity> search = openStarted(GlobalSearchActivity.class);
        GlobalSearchFragment results = fragment(search.get(), GlobalSearchFragment.class);
        SearchView box = (SearchView) results.getView().findViewById(R.id.search_view);

        // The query is lower case while the name is "Kiwi Lee", so the friend row counts as a
        // match despite the different case.
        box.setQuery("kiwi", false);
        waitUntil(() -> findText(results.getView(), "Kiwi Lee") != null);
        // The message hit is waited for on its own, after the friend hit.
        waitUntil(() -> findText(results.getView(), "kiwi pie tonight") != null);

        box.setQuery("", false);
        // settle is called after setting the empty query, so the list is read only once the query
        // change has been handled.
        settle();
        View list = results.getView().findViewById(R.id.recycler_view);
        // If the check fails, its message lists every text in the results list.
        assertTrue(texts(list).toString(), findText(list, "Kiwi Lee") == null && findText(list, "kiwi pie tonight") == null);
    }
}
