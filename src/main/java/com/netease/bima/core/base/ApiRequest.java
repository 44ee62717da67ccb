/*
 * Base for a single API call: a subclass names the API, fills the JSON params, says whether the
 * URL needs the token, and handles the reply's result field. fetch builds an ApiClient.Request2,
 * adds identity headers and a SHA-1 checksum, sends it synchronously, and stores an ApiStatus that
 * getResult reads. The status starts as UNKNOWN_ERROR, so reading it before fetch returns that
 * value. The result handlers run on whatever thread calls fetch.
 */
package com.netease.bima.core.base;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.netease.bima.build.AppKeys;
import com.netease.bima.build.BuildInfo;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.util.AppLog;
import com.netease.bima.util.DeviceIdUtil;

import im.yixin.util.string.HexDump;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

public abstract class ApiRequest {
    /**
     * Shared by all requests and used for the per-call nonce, which can be negative.
     */
    private static final Random random = new SecureRandom();
    /**
     * Read once when the class loads and placed first in every checksum input.
     */
    private static final String signingKey = AppKeys.getPrimaryAppKey();

    protected abstract String getApiName();

    protected boolean needsAuth() {
        return false;
    }

    protected void fillParams(JsonObject params) {
    }

    /**
     * Subclasses may override this to send an array or a primitive instead of an object, in which
     * case fillParams is not called.
     */
    protected JsonElement toJsonParams() {
        JsonObject params = new JsonObject();
        fillParams(params);
        return params;
    }

    protected void onResultObject(JsonObject result) {
    }

    protected void onResultArray(JsonArray result) {
    }

    protected void onResultPrimitive(JsonPrimitive result) {
    }

    protected Session.Account getCredentials() {
        return null;
    }

    private ApiStatus result = ApiStatus.UNKNOWN_ERROR;

    @NonNull
    public final ApiStatus getResult() {
        return result;
    }

    /**
     * Explicit credentials take priority; when null, the subclass's getCredentials is used, and
     * null from that means no account headers are sent.
     */
    public final void fetch(ApiClient client, Session.Account credentials) {
        if (credentials == null) {
            credentials = getCredentials();
        }
        ApiClient.Request2 request = ApiClient.newRequest(getApiName(), needsAuth());
        request.setParams(toJsonParams());
        applyHeaders(request, credentials);

        ApiClient.Result response = client.send(request);
        JsonObject resultJson = response.getJson();
        // A parsed body gives a status built from its JSON; otherwise the status is built from the
        // ApiException in the Result.
        result = resultJson != null ? new ApiStatus(resultJson) : new ApiStatus(response.getError());
        // Only the result field is dispatched, to the one handler matching its type; a JSON null
        // result matches none of the branches and calls no handler.
        if (resultJson != null && resultJson.has("result")) {
            JsonElement jsonElement = resultJson.get("result");
            if (jsonElement.isJsonObject()) {
                onResultObject(jsonElement.getAsJsonObject());
            } else if (jsonElement.isJsonArray()) {
                onResultArray(jsonElement.getAsJsonArray());
            } else if (jsonElement.isJsonPrimitive()) {
                onResultPrimitive(jsonElement.getAsJsonPrimitive());
            }
        }
        AppLog.d("BMProto", "proto: api " + getApiName() + " result " + result);
    }

    private void applyHeaders(ApiClient.Request2 request, Session.Account credentials) {
        request.addHeader("BIM-ClientType", "50");
        request.addHeader("BIM-CurTime", Long.toString(System.currentTimeMillis()));
        request.addHeader("BIM-DeviceId", DeviceIdUtil.getDeviceId());
        request.addHeader("BIM-Version", BuildInfo.getVersionString());
        if (credentials != null) {
            request.addHeader("BIM-Accid", credentials.getUid());
            request.addHeader("BIM-Token", credentials.getToken());
        }
        // Nonce and time are both set before the checksum so it covers them.
        request.addHeader("BIM-Nonce", Long.toString(random.nextLong()));
        // The checksum must be computed after every header it reads has been set; BIM-OS is added
        // afterwards and is not covered.
        request.addHeader("BIM-CheckSum", computeChecksum(request));
        request.addHeader("BIM-OS", DeviceIdUtil.getDeviceInfo());
    }

    private static String computeChecksum(ApiClient.Request2 request) {
        // Fields are joined with no separator in this fixed order, which differs from the order
        // they were added. Without credentials the absent Accid and Token headers join as the text
        // null.
        String cs = signingKey + request.getHeader("BIM-Accid")
                + request.getHeader("BIM-ClientType")
                + request.getHeader("BIM-CurTime")
                + request.getHeader("BIM-DeviceId")
                + request.getHeader("BIM-Nonce")
                + request.getHeader("BIM-Token")
                + request.getHeader("BIM-Version");
        String value;
        try {
            // getBytes uses the platform default charset; if hashing fails the checksum header is
            // sent as an empty string.
            value = HexDump.toHex(MessageDigest.getInstance("SHA1").digest(cs.getBytes()));
        } catch (Throwable ex) {
            ex.printStackTrace();
            value = "";
        }
        return value;
    }

    public boolean isCacheable() {
        return false;
    }

}
