/*
 * A mutable serializable bean holding upload token data (bucket, object name, token string and an
 * integer expire value), passed to NosService.uploadWithToken.
 */
package com.netease.nimlib.sdk.nos.model;

import java.io.Serializable;

public class NosTokenInfo implements Serializable {
    private String bucket;
    /**
     * This is a primitive int, so an unset expire reads as 0, not null.
     */
    private int expire;
    private String objectName;
    private String token;

    public String getBucket() {
        return this.bucket;
    }

    public int getExpire() {
        return this.expire;
    }

    public String getObjectName() {
        return this.objectName;
    }

    public String getToken() {
        return this.token;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
