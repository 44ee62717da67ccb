/*
 * Holds the client's platform code, channel, version, base SDK level and uid, and serialises them
 * together with the device model into a Gson JsonObject.
 */
package com.netease.bima.core.proto.model;

import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ClientInfo {

    private int os;

    private String channel;

    private int version;

    private int baseSdk;

    private String uid;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getBaseSdk() {
        return baseSdk;
    }

    public void setBaseSdk(int baseSdk) {
        this.baseSdk = baseSdk;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Builds a fresh object on each call; Build.MODEL is read at that moment rather than stored,
     * and a null channel or uid becomes a JSON null under its key.
     */
    public JsonElement toJsonElement(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("os", getOs());
        jsonObject.addProperty("channel", getChannel());
        jsonObject.addProperty("version", getVersion());
        jsonObject.addProperty("baseSdk", getBaseSdk());
        jsonObject.addProperty("uid", getUid());
        jsonObject.addProperty("model", Build.MODEL);
        return jsonObject;
    }
}
