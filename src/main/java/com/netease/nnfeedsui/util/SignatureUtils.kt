/*
 * Produces request signatures from the SDK's app secret. signQuery and signQueryWithToken compute
 * HMAC-SHA256 over the secret, then a session key, device id or token, then the query values in
 * key order. md5Signature and hmacSignature sign the secret, the app key and a timestamp. All four
 * catch any failure, print it and return an empty string, while hmacSha256 itself lets errors
 * escape to them.
 */
package com.netease.nnfeedsui.util

import android.text.TextUtils
import android.util.Base64
import im.yixin.util.string.HexDump
import com.netease.nnfeedsui.FeedsSdk
import java.security.MessageDigest
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * #signature generation
 */
object SignatureUtils {

    /**
     *
     * @param str data to be signed
     * @param salt secret key
     * @return Base64 encoded HMAC-SHA256 signature
     */
    fun hmacSha256(str: String, salt: String): String {
        val sign = "HMACSHA256"
        val secretKey = SecretKeySpec(salt.toByteArray(), sign)
        var mac: Mac? = null
        try {
            mac = Mac.getInstance(sign)
            mac!!.init(secretKey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If getting or initialising the Mac failed, mac is null or uninitialised here, and this
        // call throws; the calling signers catch that.
        val doFinal = mac!!.doFinal(str.toByteArray())
        // A 32-byte HMAC encodes to 44 Base64 characters, and DEFAULT appends a line break, which
        // trim removes.
        return Base64.encodeToString(doFinal, Base64.DEFAULT).trim()
    }

    /**
     * Concatenates only the values, with no keys or separators, in map order. Entries with an
     * empty key, a null value or a value that prints as empty are skipped, so a=1, b="", c=3 gives
     * "13".
     */
    private fun joinValues(params: Map<String, *>): String {
        val buffer = StringBuilder()
        params.forEach { (k, v) ->
            if (!TextUtils.isEmpty(k) && v != null && !TextUtils.isEmpty(v.toString())) {
                buffer.append(v)
            }
        }
        return buffer.toString()
    }

    fun signQuery(queryMap: Map<String, *>): String {
        return try {
            // Copying into a TreeMap sorts the entries by key, so the joined values do not depend
            // on the order of the caller's map.
            TreeMap(queryMap).run {
                val secret = FeedsSdk.getInstance()?.getAppSecret() ?: ""
                val udid = FeedsSdk.getInstance()?.getDeviceId() ?: ""
                val sessionKey = FeedsSdk.getInstance()?.getSessionKey() ?: ""
                val sb = StringBuilder(secret)
                // A non-empty session key takes priority; the device id is used only when there is
                // none.
                if (sessionKey.isNotEmpty()) {
                    sb.append(sessionKey)
                } else {
                    sb.append(udid)
                }
                sb.append(joinValues(this))
                hmacSha256(sb.toString(), secret)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun signQueryWithToken(queryMap: Map<String, *>, token: String): String {
        return try {
            TreeMap(queryMap).run {
                val secret = FeedsSdk.getInstance()?.getAppSecret() ?: ""
                val sb = StringBuilder(secret)
                // Same layout as signQuery, with the caller's token in place of the session key or
                // device id.
                sb.append(token)
                sb.append(joinValues(this))
                hmacSha256(sb.toString(), secret)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * MD5 签名：appSecret + appKey + timestamp
     */
    fun md5Signature(timestamp: String): String {
        try {
            val str = FeedsSdk.getInstance()?.getAppSecret() + FeedsSdk.getInstance()?.getAppKey() + timestamp
            val b = str.toByteArray()
            val md = MessageDigest.getInstance("MD5")
            // The MD5 digest is hex-encoded and forced to lowercase.
            return HexDump.toHex(md.digest(b)).lowercase()
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    fun hmacSignature(timestamp: String): String {
        try {
            val appSecret = FeedsSdk.getInstance()?.getAppSecret() ?: ""
            val str = appSecret + FeedsSdk.getInstance()?.getAppKey() + timestamp

            // The HMAC key is the app secret, which also begins the signed text.
            return hmacSha256(str, appSecret)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
