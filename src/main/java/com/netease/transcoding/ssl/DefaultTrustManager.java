/*
 * Wraps the platform's default X.509 trust manager so certificate checks go to the system trust
 * store, with one extra step for server chains on old Android. The constructor keeps the first
 * manager the default factory yields, and every check or issuer query is passed to it, so the
 * object is usable only once construction has succeeded.
 */
package com.netease.transcoding.ssl;

import android.os.Build;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 信任管理类, 使用系统默认的信任管理器校验证书
 *
 */

public final class DefaultTrustManager implements X509TrustManager {


    private X509TrustManager systemTrustManager = null;

    public DefaultTrustManager() throws NoSuchAlgorithmException,KeyStoreException{
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the system's installed CA certificates.
        tmf.init((KeyStore) null);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        // An empty array would otherwise raise an index error at the cast below; reporting it this
        // way stays within the constructor's declared exceptions.
        if(trustManagers.length==0){
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        systemTrustManager = (X509TrustManager) trustManagers[0];
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }


    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

        /*
         * Android 4.0.3(API 15)及以下: 从证书的关键扩展中移除 Key Usage
         */
        int osVersionApi = Build.VERSION.SDK_INT;
        // Runs only on API 15 and lower, where it calls remove on the set returned by
        // getCriticalExtensionOIDs for each certificate before delegating.
        if (osVersionApi <= 15) {
            for (X509Certificate cert : chain) {
                cert.getCriticalExtensionOIDs().remove("2.5.29.15"); // 2.5.29.15 是Key Usage 的Object Identifier
            }
        }

        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

}
