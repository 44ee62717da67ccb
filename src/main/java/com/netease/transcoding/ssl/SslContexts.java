/*
 * Lazily builds and caches one TLS SSLContext whose trust checks go through DefaultTrustManager.
 */
package com.netease.transcoding.ssl;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class SslContexts {
    private static SSLContext sslContext = null;

    public static SSLContext get() {
        // The cache stays null when creation fails, so a later get() retries instead of keeping
        // the failure.
        if (sslContext == null) {
            sslContext = createContext();
        }
        return sslContext;
    }

    /**
     * 创建使用自定义证书管理类的SSLContext
     *
     * @return SSLContext对象, 创建失败返回null
     */
    private static SSLContext createContext() {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            // 使用自定义的证书管理类
            ctx.init(null, new TrustManager[]{new DefaultTrustManager()}, null);
        } catch (Exception e) {
            e.printStackTrace();
            ctx = null;
        }
        return ctx;
    }
}
