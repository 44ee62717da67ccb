/*
 * Walks one web page's share sheet through each of its targets. link builds the request, and
 * openSheet starts the sheet from the page, builds it from the started intent and waits for its
 * entries. tap clicks an entry found by its string, and resultOf reads the ShareResult once the
 * sheet finishes. The five third-party entries are tapped in turn and each must toast the
 * not-installed text. Friend sharing is then answered through the pick screen, and a second sheet
 * hands the link's card to the post screen.
 */
package com.netease.bima.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiState;
import standin.im.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the share sheet of a web page shares its link to a friend's chat (sent through the IM
 * stand-in) and to the timeline's post screen, and says that WeChat, QQ and Weibo are not
 * installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetJobTest {

    private static LinkShareRequest link() {
        // Each call builds a fresh request with the same values, so the card checks below compare
        // against exactly what the sheet was given.
        LinkShareRequest request = new LinkShareRequest(101);
        request.setTitle("帮助中心");
        request.setDescription("常见问题");
        request.setLinkUrl(System.getProperty("bima.server") + "/web/helpcenter/index.html");
        request.setImageUrl(System.getProperty("bima.server") + "/web/logo.png");
        return request;
    }

    /** The sheet as the web page opens it for its link. */
    private static BMShareImplActivity openSheet(Activity page) {
        BMShareImplActivity.start(page, link(), ShareFlags.getAllFlags());
        Intent intent = shadowOf(page).getNextStartedActivity();
        BMShareImplActivity sheet = Robolectric.buildActivity(BMShareImplActivity.class, intent).setup().get();
        // The weibo entry's text appearing is taken as the sign that the sheet's entries are
        // ready.
        TestApp.waitUntil(() -> TestApp.findText(sheet.getWindow().getDecorView(), sheet.getString(R.string.weibo)) != null);
        return sheet;
    }

    private static void tap(Activity sheet, int text) {
        TestApp.findText(sheet.getWindow().getDecorView(), sheet.getString(text)).performClick();
        TestApp.waitUntil(() -> true);
    }

    private static ShareResult resultOf(Activity sheet) {
        TestApp.waitUntil(sheet::isFinishing);
        return (ShareResult) shadowOf(sheet).getResultIntent().getSerializableExtra("result");
    }

    @Test
    public void aLinkGoesToAChatAndToTheTimelineAndOtherAppsAreNotInstalled() {
        String me = TestApp.signUp("13811110006");
        String friend = ApiState.get().createUser("13811110007", "阿杰").accid;
        ApiState.get().addFriends(me, friend);
        TestApp.waitUntil(() -> ImServer.get().isOnline(me));
        Intent pageIntent = new Intent().putExtra("url", System.getProperty("bima.server") + "/web/helpcenter/index.html");
        Activity page = Robolectric.buildActivity(WebViewActivity.class, pageIntent).setup().get();

        BMShareImplActivity sheet = openSheet(page);
        for (int app : new int[]{R.string.wechat, R.string.wechat_timeline, R.string.qq, R.string.qq_zone, R.string.weibo}) {
            // Toasts are cleared before each tap so the check reads only the toast that tap
            // raised; a leftover toast from the previous entry would otherwise pass.
            ShadowToast.reset();
            tap(sheet, app);
            assertEquals(sheet.getString(R.string.share_app_not_install), ShadowToast.getTextOfLatestToast());
        }

        // to a friend's chat: the pick screen answers with the friend
        tap(sheet, R.string.friend);
        ShadowActivity.IntentForResult pick = shadowOf(sheet).getNextStartedActivityForResult();
        // The sheet must start the pick screen for a result; the class is compared by its name as
        // text.
        assertEquals("com.netease.bima.ui.activity.PickBizActivity", pick.intent.getComponent().getClassName());
        shadowOf(sheet).receiveResult(pick.intent, Activity.RESULT_OK,
                PickBizIntents.wrapBiz(PickBiz.forwardByType(1, friend, "阿杰")));
        ShareResult toChat = resultOf(sheet);
        assertTrue(toChat.isSuccess());
        // The friend's kept messages become non-empty once the sheet's send reaches the IM server.
        TestApp.waitUntil(() -> !ImServer.get().keptFor(friend).isEmpty());

        // to the timeline: the post screen gets the link's card, and its post ends the share
        BMShareImplActivity second = openSheet(page);
        // A second sheet is opened from the same page, because the first one has finished.
        tap(second, R.string.timeline);
        ShadowActivity.IntentForResult post = shadowOf(second).getNextStartedActivityForResult();
        // The post screen's card arrives as a bundle extra named params; its keys title, content,
        // path and url carry the request's title, description, image URL and link URL.
        Bundle card = post.intent.getBundleExtra("params");
        assertEquals("帮助中心", card.getString("title"));
        assertEquals("常见问题", card.getString("content"));
        assertEquals(link().getImageUrl(), card.getString("path"));
        assertEquals(link().getLinkUrl(), card.getString("url"));
        // A null data intent is enough: an OK result from the post screen alone must finish the
        // sheet with success.
        shadowOf(second).receiveResult(post.intent, Activity.RESULT_OK, null);
        assertTrue(resultOf(second).isSuccess());
    }
}
