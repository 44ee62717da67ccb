/*
 * Value object for one call from the page: the method name, the raw JSON data string and the
 * callback id, as built by JsApi.call.
 */
package com.netease.bima.webview;

import android.text.TextUtils;

import im.yixin.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js交互信息实体类
 */
public class JsMessage {

    private String methodName;//方法名
    private String data;//json数据
    private String callbackId;

    public JsMessage(String methodName, String data, String callbackId) {
        this.methodName = methodName;
        this.data = data;
        this.callbackId = callbackId;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Parses data again on every call and returns a fresh object. Empty data or invalid JSON gives
     * null, and invalid JSON is also logged.
     */
    public JSONObject getJsonData() {
        if (!TextUtils.isEmpty(data)) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e("JSMessage", "js message data error" );
            } catch (Exception e) {
                LogUtil.e("JSMessage", "js message data error" );
            }
        }
        return null;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
