/*
 * Reports a contact list to "/addrbook/report" and reads back the user records the server returns
 * for it. The contacts go out as one JSON array with a fixed type of 1. The reply's userInfos
 * array is read twice: once decoded as a UserInfo list, and once entry by entry to build a
 * mobile-to-accid map. When the reply has no userInfos, the list stays null and the map stays
 * empty.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server return value is a {@linkplain UserInfo} list of the reported contacts that have an account.
 */
public class AddrBookReportRequest extends ApiRequest {
    private final List<AddrBook> contacts;

    private List<UserInfo> userInfos;
    /**
     * Keyed by mobile, so a mobile that appears twice keeps the accid of its later entry.
     */
    private final Map<String, String> accidByMobile = new HashMap<>();

    public AddrBookReportRequest(List<AddrBook> contacts) {
        this.contacts = contacts;
    }

    public final List<AddrBook> getContacts() {
        return contacts;
    }

    public final List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public final Map<String, String> getAccidByMobile() {
        return accidByMobile;
    }

    @Override
    protected String getApiName() {
        return "/addrbook/report";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("type", 1);
        params.add("contacts", JsonUtils.toJsonArray(contacts));
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        if (obj.has("userInfos")) {
            JsonArray userInfosJson = obj.getAsJsonArray("userInfos");
            userInfos = JsonUtils.fromJsonArray(userInfosJson, UserInfo.LIST_TYPE);

            // Each entry must carry both mobile and accid, otherwise get returns null and the
            // getAsString call throws a NullPointerException.
            for (int i = 0; i < userInfosJson.size(); i++) {
                JsonObject adressBookJson = userInfosJson.get(i).getAsJsonObject();
                String mobile = adressBookJson.get("mobile").getAsString();
                String accid = adressBookJson.get("accid").getAsString();
                accidByMobile.put(mobile, accid);
            }
        }
    }
}
