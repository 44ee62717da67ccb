package com.netease.bima.webview;

import android.content.Intent;
import android.webkit.WebView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.build.WebUrls;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the help page opens from its route on the web stand-in, and the page's calls through the
 * JS bridge set the screen's title and close it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    @Test
    public void helpPageLoadsAndItsBridgeCallsReachTheScreen() throws Exception {
        TestApp.signUp("13811110001");
        // as the settings screen opens it
        BimaRouter.WebPageRouter.openWebPageWithMore(WebUrls.getHelpCenterUrl(), false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        assertEquals(System.getProperty("bima.server") + "/web/helpcenter/index.html", url);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> activity.findViewById(R.id.web_view) != null);
        WebView web = activity.findViewById(R.id.web_view);
        // pages off the white list go through the redirect page of the web site
        assertEquals(WebUrls.getWapRedirectUrl() + URLEncoder.encode(url, "UTF-8"), shadowOf(web).getLastLoadedUrl());

        // what the page's script sends once the bridge is in
        JsApi bridge = (JsApi) shadowOf(web).getJavascriptInterface(BIMAWebView.JS_INTERFACE);
        bridge.call("{\"methodName\":\"setTitle\",\"data\":\"{\\\"text\\\":\\\"帮助中心\\\"}\",\"callbackId\":\"\"}");
        TestApp.waitUntil(() -> TestApp.findText(activity.getWindow().getDecorView(), "帮助中心") != null);
        bridge.call("{\"methodName\":\"closeWindow\",\"data\":\"{}\",\"callbackId\":\"\"}");
        TestApp.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
