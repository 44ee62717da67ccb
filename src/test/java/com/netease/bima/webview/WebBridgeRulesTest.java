/*
 * Robolectric tests for two bridge calls of WebViewActivity's page. Each test opens the activity
 * on a URL and posts a JSON message to the JsApi registered under BIMAWebView.JS_INTERFACE. It
 * then reads the reply from the last script the shadow web view evaluated. queryAuthToken answers
 * the app's own help page with an empty token, and the listed portal page with a token that starts
 * with the user id and app id. payOrderWX starts WXPayEntryActivity for a result. The page hears
 * of the payment only after that screen's onResp has set a result and the result is handed back
 * under the call's callback id.
 */
package com.netease.bima.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.quanquan.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge calls that answer the page: a login token only for pages on the white list, and the
 * WeChat pay result, which arrives only when WeChat answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeRulesTest {

    /**
     * setup() drives the activity through create, start, resume and visible. The wait then also
     * covers a web view that only appears after that.
     */
    private static WebViewActivity open(String url) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
        TestApp.waitUntil(() -> page.findViewById(R.id.web_view) != null);
        return page;
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.web_view);
    }

    private static void call(Activity page, String method, String data, String callbackId) throws Exception {
        // The data value is itself JSON carried as a string inside the message, the same nesting
        // WebPageJobTest sends. The callback id is how the reply is matched to this call.
        JSONObject message = new JSONObject().put("methodName", method).put("data", data).put("callbackId", callbackId);
        ((JsApi) shadowOf(web(page)).getJavascriptInterface(BIMAWebView.JS_INTERFACE)).call(message.toString());
    }

    /** The answer the page got last (the bridge's callback call), once it is there. */
    private static JSONObject answer(Activity page, String callbackId) throws Exception {
        // Waiting for this call's id first keeps an older reply, or none, from being parsed. The
        // argument starts 10 characters past "_callback(", which is that text's length, and ends
        // at the last ')'; for example, x._callback({...}) yields {...}. Only its data object is
        // returned.
        TestApp.waitUntil(() -> String.valueOf(shadowOf(web(page)).getLastEvaluatedJavascript()).contains(callbackId));
        String script = shadowOf(web(page)).getLastEvaluatedJavascript();
        JSONObject answer = new JSONObject(script.substring(script.indexOf("_callback(") + 10, script.lastIndexOf(')')));
        return answer.getJSONObject("data");
    }

    @Test
    public void aTokenGoesOnlyToPagesOnTheWhiteList() throws Exception {
        // signUp returns the new user's id, which the on-list token must begin with.
        String me = TestApp.signUp("13811110031");
        WebViewActivity offList = open(System.getProperty("bima.server") + "/web/helpcenter/index.html");
        call(offList, "queryAuthToken", "{\"appId\":\"game1\"}", "t1");
        // The off-list page still gets a reply; only its token is empty.
        assertEquals("", answer(offList, "t1").getString("token"));
        // a message that is no JSON is dropped
        ((JsApi) shadowOf(web(offList)).getJavascriptInterface(BIMAWebView.JS_INTERFACE)).call("queryAuthToken");

        WebViewActivity onList = open("https://m.portal.example/app/index.html");
        call(onList, "queryAuthToken", "{\"appId\":\"game1\"}", "t2");
        // Only the prefix of user id, app id and two dots is fixed; the rest of the token is not
        // checked.
        assertTrue(answer(onList, "t2").getString("token").startsWith(me + ".game1."));
    }

    @Test
    public void thePayResultReachesThePageWhenWeChatAnswers() throws Exception {
        TestApp.signUp("13811110032");
        WebViewActivity page = open(System.getProperty("bima.server") + "/web/helpcenter/index.html");
        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
        call(page, "payOrderWX", order, "p1");
        // Peeking leaves the started-for-result entry queued so the next line can take it. The
        // wait ends only once that entry is the pay screen.
        TestApp.waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null && WXPayEntryActivity.class.getName()
                .equals(shadowOf(page).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), started.intent.getComponent().getClassName());

        // no WeChat here: the pay screen waits, nothing is paid
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, started.intent).setup().get();
        // The condition is true at once, so this call only lets waitUntil's own between-checks
        // handling run before the assertion.
        TestApp.waitUntil(() -> true);
        assertFalse(pay.isFinishing());
        // WeChat's answer (the person cancelled), as its SDK hands it to the screen
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        pay.onResp(cancelled);
        assertTrue(pay.isFinishing());
        // The pay screen's result code and data are handed to the page activity as a returning
        // activity's result would be. That hand-off is what produces the reply read next.
        shadowOf(page).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(String.valueOf(PayResp.ErrCode.ERR_USER_CANCEL), answer(page, "p1").getString("code"));
    }
}
