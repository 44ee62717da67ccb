/*
 * Holds one logged-in client session read from a network packet and exposes it through the
 * OnlineClient interface. Identity rests on the session id alone, so two records with equal
 * session ids are equal and hash alike even when the other fields differ.
 */
package com.netease.nimlib.core;

import android.text.TextUtils;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.auth.OnlineClient;

public class OnlineClientInfo implements OnlineClient {

    private static final long serialVersionUID = 1L;
    private int clientType;
    private long loginTime;
    private String os;
    private String platform;
    private String clientIp;
    private String sessionId;

    /**
     * The numbers are the packet's field keys: 3 client type, 4 os, 109 login time, 103 ip, 102
     * platform, 13 session id.
     */
    public static OnlineClientInfo fromPacket(PacketReader reader) {
        OnlineClientInfo info = new OnlineClientInfo();
        info.setClientType(reader.getInteger(3));
        info.setOs(reader.getString(4));
        info.setLoginTime(reader.getLong(109));
        info.setClientIp(reader.getString(103));
        info.setPlatform(reader.getString(102));
        info.setSessionId(reader.getString(13));
        return info;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof OnlineClientInfo))
            return false;
        OnlineClientInfo other = (OnlineClientInfo) o;
        // TextUtils.equals treats two null session ids as equal, so all records without a session
        // id match one another.
        return TextUtils.equals(this.sessionId, other.sessionId);
    }

    @Override
    public int hashCode() {
        // A null session id hashes to 0, in step with equals treating nulls alike.
        return sessionId == null ? 0 : sessionId.hashCode();
    }

    @Override
    public String getClientIp() {
        return clientIp;
    }

    @Override
    public int getClientType() {
        return clientType;
    }

    @Override
    public long getLoginTime() {
        return loginTime;
    }

    @Override
    public String getOs() {
        return os;
    }
}
