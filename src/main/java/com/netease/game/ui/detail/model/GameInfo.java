/*
 * Immutable value object for one game entry: url, name, des and gameCenterWebViewUrl are set once
 * in the constructor and only read afterwards. All four fields take part in equals, hashCode and
 * toString, and each comparison is null-safe.
 */
package com.netease.game.ui.detail.model;

import kotlin.jvm.internal.Intrinsics;

public final class GameInfo {
    private final String des;
    private final String gameCenterWebViewUrl;
    private final String name;
    private final String url;

    public GameInfo(String url, String name, String des, String gameCenterWebViewUrl) {
        // url, name and gameCenterWebViewUrl must be non-null or these checks throw; des is the
        // only field accepted as null.
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(gameCenterWebViewUrl, "gameCenterWebViewUrl");
        this.url = url;
        this.name = name;
        this.des = des;
        this.gameCenterWebViewUrl = gameCenterWebViewUrl;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDes() {
        return this.des;
    }

    public final String getGameCenterWebViewUrl() {
        return this.gameCenterWebViewUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Fields are compared in declaration order of the constructor, each through the
            // null-safe Intrinsics.areEqual, and the chain stops at the first mismatch.
            return (other instanceof GameInfo) && Intrinsics.areEqual(this.url, ((GameInfo) other).url) && Intrinsics.areEqual(this.name, ((GameInfo) other).name) && Intrinsics.areEqual(this.des, ((GameInfo) other).des) && Intrinsics.areEqual(this.gameCenterWebViewUrl, ((GameInfo) other).gameCenterWebViewUrl);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes as ((url*31 + name)*31 + des)*31 + gameCenterWebViewUrl;
        // for example, hashes 1, 2, 0 and 4 give ((1*31+2)*31+0)*31+4 = 31717.
        String str = this.url;
        int i2 = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = this.name;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        // des may be null, so it falls back to 0 like the other fields do.
        str = this.des;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.gameCenterWebViewUrl;
        if (str2 != null) {
            i2 = str2.hashCode();
        }
        return hashCode + i2;
    }

    @Override
    public String toString() {
        return "GCGameDetailGameInfo(url=" + this.url + ", name=" + this.name + ", des=" + this.des + ", gameCenterWebViewUrl=" + this.gameCenterWebViewUrl + ")";
    }
}
