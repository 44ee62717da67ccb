/*
 * Checks request classes against JSON. fillParams writes the body a request sends, and
 * onResultObject reads a server result into the request's getters. Each test fills a fresh
 * JsonObject and reads it back, then feeds in a parsed result and checks the credentials, user
 * infos or maps derived from it. The last test covers ApiStatus reading code and errmsg. The app's
 * directories and device id are set up before every test.
 */
package com.netease.bima.core.proto;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.util.DeviceIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import im.yixin.app.AppDirs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The parameters the requests send and how they read the server's results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    @Before
    public void initDirs() {
        // as the app's start does; the device id lives there
        AppDirs.init(RuntimeEnvironment.getApplication(), "test");
        DeviceIdUtil.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Parses text that must be a JSON object, because Gson's getAsJsonObject throws for any other
     * kind of JSON.
     */
    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void loginSendsTheCodeAndNeedsUserInfoForCredentials() {
        LoginRequest login = new LoginRequest(Session.Identity.create("13900001234", "86", "key1", "123456"));
        JsonObject params = new JsonObject();
        login.fillParams(params);
        assertEquals("13900001234", params.get("mobile").getAsString());
        // The identity's mobile, key and code go out as mobile, key and smsCode, and verifyType is
        // 1 for this identity.
        assertEquals(1, params.get("verifyType").getAsInt());
        assertEquals("key1", params.get("key").getAsString());
        assertEquals("123456", params.get("smsCode").getAsString());

        // A result with both tokens but no userInfo yields no credentials, so userInfo is required
        // as well.
        login.onResultObject(json("{\"token\":\"t\",\"nimToken\":\"n\"}"));
        assertNull(login.getCredentials());

        // Once userInfo is present, the uid comes from userInfo.accid, the token from the
        // top-level token and the master flag from isMaster. The same accid is returned by
        // getNimAccid.
        login.onResultObject(json("{\"token\":\"t\",\"nimToken\":\"n\",\"isMaster\":true,\"userInfo\":{\"accid\":\"100001\",\"nick\":\"a\"}}"));
        Session.Account account = login.getCredentials();
        assertEquals("100001", account.getUid());
        assertEquals("t", account.getToken());
        assertTrue(account.isMaster());
        assertEquals("100001", login.getUserInfo().getNimAccid());
    }

    @Test
    public void registrationTakesTheNetTokenFromTheUser() {
        // A last-login identity with a null country code, of which only the invite code's mapping
        // is checked.
        RegisterSubmit submit = new RegisterSubmit(Session.Identity.createLastLogin("+1-5551234", null, "k", "c", "INV"));
        JsonObject params = new JsonObject();
        submit.fillParams(params);
        assertEquals("INV", params.get("inviteCode").getAsString());
        // For registration, the net token is read from user.nimToken inside the user object, and
        // the uid from user.accid.
        submit.onResultObject(json("{\"token\":\"t\",\"user\":{\"accid\":\"7\",\"nimToken\":\"nt\",\"mobile\":\"m\"}}"));
        assertEquals("7", submit.getCredentials().getUid());
        assertEquals("nt", submit.getCredentials().getNetToken());
    }

    @Test
    public void addressBookReportMapsMobilesToAccounts() {
        AddrBook book = new AddrBook();
        book.setMobile("13900005678");
        book.setName("B");
        AddrBookReportRequest report = new AddrBookReportRequest(Collections.singletonList(book));
        JsonObject params = new JsonObject();
        report.fillParams(params);
        // Each address-book row becomes one object in the contacts array, carrying its mobile.
        assertEquals("13900005678", params.getAsJsonArray("contacts").get(0).getAsJsonObject().get("mobile").getAsString());
        // The result's userInfos are indexed by mobile, so the reported number maps to accid 9,
        // and the user infos keep their nick.
        report.onResultObject(json("{\"userInfos\":[{\"accid\":\"9\",\"mobile\":\"13900005678\",\"nick\":\"b\"}]}"));
        assertEquals("9", report.getAccidByMobile().get("13900005678"));
        assertEquals("b", report.getUserInfos().get(0).getNick());
    }

    @Test
    public void statusComesFromCodeAndMessage() {
        // Code 200 counts as success even with an empty errmsg.
        ApiStatus ok = new ApiStatus(json("{\"code\":200,\"errmsg\":\"\"}"));
        assertTrue(ok.isSuccess());
        // Code 10008 reads as an invalid token and not as a success.
        ApiStatus expired = new ApiStatus(json("{\"code\":10008,\"errmsg\":\"x\"}"));
        assertTrue(expired.isInvalidToken());
        assertFalse(expired.isSuccess());
    }
}
