/*
 * Checks SignatureUtils against signatures the test computes itself with the JDK's HMAC-SHA256 and
 * MD5. A FeedsSdk with a fixed app key, secret and device id is built before each test. Each
 * expected value is assembled from those fields in the order the assertions spell out.
 */
package com.netease.nnfeedsui.util;

import android.util.Base64;

import com.netease.bima.ui.AppDriver;
import com.netease.nnfeedsui.FeedsSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

/** The request signatures of the feeds API: what is signed, in which order, with which key. */
@RunWith(RobolectricTestRunner.class)
public class SignatureUtilsTest {

    private FeedsSdk sdk;

    @Before
    public void sdk() {
        // SignatureUtils takes the key, secret, device id and session key from this SDK, as the
        // session change below shows.
        sdk = new FeedsSdk.FeedsSdkBuilder().setContext(AppDriver.app()).setAppKey("key-1").setAppSecret("secret-1").build();
        sdk.setDeviceId("device-1");
    }

    @Test
    public void querySignatureSignsTheValuesByKeyOrderSkippingEmptyOnes() throws Exception {
        // The keys go in out of order, with one empty and one null value; sorted by key, a gives
        // "1" and b gives 2, while c and d are skipped, so the signed values read "12".
        Map<String, Object> query = new HashMap<>();
        query.put("b", 2);
        query.put("a", "1");
        query.put("c", "");
        query.put("d", null);
        String secret = sdk.getAppSecret();
        // without a session the device id is signed
        assertEquals(hmac(secret + "device-1" + "12", secret), SignatureUtils.INSTANCE.signQuery(query));
        // a session key takes its place
        sdk.setSessionKey("session-1");
        // With a session key set, the signed text becomes secret + "session-1" + "12".
        assertEquals(hmac(secret + "session-1" + "12", secret), SignatureUtils.INSTANCE.signQuery(query));
        // signQueryWithToken puts the given token where the device id or session key would go.
        assertEquals(hmac(secret + "token-1" + "12", secret), SignatureUtils.INSTANCE.signQueryWithToken(query, "token-1"));
    }

    @Test
    public void timestampSignaturesSignSecretKeyAndTime() throws Exception {
        // For a timestamp the signed text is secret, then key, then time:
        // "secret-1key-11500000000000".
        String text = sdk.getAppSecret() + sdk.getAppKey() + "1500000000000";
        assertEquals(hmac(text, sdk.getAppSecret()), SignatureUtils.INSTANCE.hmacSignature("1500000000000"));
        // The MD5 digest is written as lower-case hex, two digits per byte.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), SignatureUtils.INSTANCE.md5Signature("1500000000000"));
    }

    /**
     * HMAC-SHA256 of the UTF-8 text under the key, Base64-encoded without line breaks.
     */
    private static String hmac(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
