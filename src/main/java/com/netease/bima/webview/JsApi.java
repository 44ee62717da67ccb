/*
 * Bridges a WebView's JavaScript to app code. call receives a JSON string from the page, builds a
 * JsMessage and hands it to the Handler as message 1, so the work runs on the Handler's thread
 * rather than on the WebView's background thread that invokes JavaScript interface methods.
 * getScript and readAsset load the bundled js/bima.js text and cache it in the static script
 * field.
 */
package com.netease.bima.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import im.yixin.app.AppProfile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS跟JAVA交互的接口
 */
public class JsApi {

    public static String script;

    private Handler handler;
    private WebView webView;

    public JsApi(Handler handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    @JavascriptInterface
    @Keep
    public void call(String msg) {
        if (handler != null && !TextUtils.isEmpty(msg)) {
            Message message = handler.obtainMessage(1);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String methodName = jsonObject.optString("methodName");
                String data = jsonObject.optString("data");
                String callbackId = jsonObject.optString("callbackId");
                JsMessage jsMessage = new JsMessage(methodName, data, callbackId);
                message.obj = jsMessage;
                message.sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the asset again whenever the cached text is empty, so a failed load is not cached.
     */
    public static String getScript() {
        if (TextUtils.isEmpty(script)) {
            script = readAsset(AppProfile.getContext(), "js/bima.js");
        }
        return script;
    }

    /**
     * Appends a newline after every line, so the result ends with one. Any exception returns
     * whatever was read so far, which can be an empty string.
     */
    public static String readAsset(Context context, String assetName) {
        String jdResult = "";
        try {
            InputStream inputStream = context.getResources().getAssets().open(assetName);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                jdResult += line + "\n";
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jdResult;
    }

}
