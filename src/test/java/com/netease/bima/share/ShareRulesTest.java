/*
 * Covers two outcomes of the share sheet opened from a help-center web page. openSheet builds the
 * page, starts the sheet for a link request with all share flags, builds the sheet from the
 * started intent and waits for its friend entry. resultOf waits for the sheet to finish and reads
 * the ShareResult it set. One test cancels the sheet. The other answers the sheet's pick request
 * with two friends and a create-new-talk action, then uses linkTo to find the message kept for
 * each friend and compares their targets.
 */
package com.netease.bima.share;

import android.app.Activity;
import android.content.Intent;

import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.share.impl.BMShareImplActivity;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.util.ShareFlags;
import com.netease.bima.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.recent.MsgConverter;

import standin.api.ApiState;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet's other ends: closing it reports a cancelled share, and a link shared with
 * several friends goes to a new team of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    private static BMShareImplActivity openSheet() {
        Activity page = Robolectric.buildActivity(WebViewActivity.class, new Intent()
                .putExtra("url", System.getProperty("bima.server") + "/web/helpcenter/index.html")).setup().get();
        // The title set here is the text linkTo later searches for in each kept message's
        // attachment.
        LinkShareRequest request = new LinkShareRequest(101);
        request.setTitle("帮助中心");
        request.setLinkUrl(System.getProperty("bima.server") + "/web/helpcenter/index.html");
        BMShareImplActivity.start(page, request, ShareFlags.getAllFlags());
        BMShareImplActivity sheet = Robolectric.buildActivity(BMShareImplActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Waiting for the friend entry's text makes sure the sheet's entries are laid out before
        // any tap.
        TestApp.waitUntil(() -> TestApp.findText(sheet.getWindow().getDecorView(), sheet.getString(R.string.friend)) != null);
        return sheet;
    }

    private static ShareResult resultOf(Activity sheet) {
        TestApp.waitUntil(sheet::isFinishing);
        // The result travels as a serializable extra named result on the intent the sheet set
        // before finishing.
        return (ShareResult) shadowOf(sheet).getResultIntent().getSerializableExtra("result");
    }

    /** The shared link's message that the IM stand-in holds for the account, or null. */
    private static PacketReader linkTo(String account) {
        // Scans every packet kept for the account and returns the first one whose attachment text
        // holds the link's title.
        for (PacketReader p : ImServer.get().keptFor(account)) {
            // String.valueOf turns a missing attachment into the text "null", so such packets are
            // skipped instead of throwing.
            if (String.valueOf(p.getString(MsgConverter.TAG_ATTACH)).contains("帮助中心")) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void closingTheSheetCancelsTheShare() {
        TestApp.signUp("13811110041");
        BMShareImplActivity sheet = openSheet();
        sheet.findViewById(R.id.cancel_button).performClick();
        ShareResult result = resultOf(sheet);
        assertTrue(result.isCancelled());
        // Besides the result's own flag, the activity's result code must also be cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }

    @Test
    public void aLinkForSeveralFriendsGoesToANewTeamOfThem() {
        String me = TestApp.signUp("13811110042");
        String ann = ApiState.get().createUser("13811110043", "Ann").accid;
        String bob = ApiState.get().createUser("13811110044", "Bob").accid;
        ApiState.get().addFriends(me, ann);
        ApiState.get().addFriends(me, bob);
        // The test waits until the account is online at the IM server before it opens the sheet.
        TestApp.waitUntil(() -> ImServer.get().isOnline(me));

        BMShareImplActivity sheet = openSheet();
        TestApp.findText(sheet.getWindow().getDecorView(), sheet.getString(R.string.friend)).performClick();
        TestApp.waitUntil(() -> true);
        ShadowActivity.IntentForResult pick = shadowOf(sheet).getNextStartedActivityForResult();
        Map<String, String> names = new HashMap<>();
        names.put(ann, "Ann");
        names.put(bob, "Bob");
        // Hands the sheet the pick screen's answer as if the picker had returned it: both friends,
        // their names keyed by account, and the action to create a new talk.
        shadowOf(sheet).receiveResult(pick.intent, Activity.RESULT_OK, PickBizIntents.wrapBiz(
                new PickBiz.PickMembersRequest(PickBiz.PickAction.CreateNewTalk, Arrays.asList(ann, bob), names)));
        assertTrue(resultOf(sheet).isSuccess());
        // Delivery to both accounts is awaited before their packets are compared.
        TestApp.waitUntil(() -> linkTo(ann) != null && linkTo(bob) != null);
        // both got it in one team (session type 1) that holds the three of us
        assertEquals(linkTo(ann).getString(MsgConverter.TAG_TO), linkTo(bob).getString(MsgConverter.TAG_TO));
        assertEquals(1, (int) linkTo(ann).getInteger(MsgConverter.TAG_SESSION_TYPE));
        // The team's members must include all three accounts; further members are not ruled out.
        assertTrue(ImServer.get().teamMembers(linkTo(ann).getString(MsgConverter.TAG_TO)).containsAll(Arrays.asList(me, ann, bob)));
    }
}
