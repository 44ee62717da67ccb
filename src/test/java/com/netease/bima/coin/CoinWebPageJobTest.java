/*
 * Checks that openDefaultCoinWebPage starts CoinWebViewActivity with the wallet intro URL under
 * the server root taken from the bima.server system property. It also checks that the web view
 * loads that URL through the wap redirect prefix.
 */
package com.netease.bima.coin;

import android.content.Intent;
import android.webkit.WebView;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.build.WebUrls;
import com.netease.bima.coin.ui.CoinWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the coin web page route opens the wallet page of the web stand-in on the coin screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinWebPageJobTest {

    @Test
    public void theCoinPageRouteOpensTheWalletPage() throws Exception {
        TestApp.signUp("13811110011");
        BimaRouter.CoinRouter.openDefaultCoinWebPage();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CoinWebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = System.getProperty("bima.server") + "/web/#/wallet/starIntro";
        assertEquals(url, intent.getStringExtra("url"));

        CoinWebViewActivity screen = Robolectric.buildActivity(CoinWebViewActivity.class, intent).setup().get();
        TestApp.waitUntil(() -> screen.findViewById(R.id.web_view) != null);
        WebView web = screen.findViewById(R.id.web_view);
        // The target URL is URL-encoded in UTF-8 before the prefix is added, so for example "/"
        // becomes "%2F" and "#" becomes "%23".
        assertEquals(WebUrls.getWapRedirectUrl() + URLEncoder.encode(url, "UTF-8"), shadowOf(web).getLastLoadedUrl());
    }
}
