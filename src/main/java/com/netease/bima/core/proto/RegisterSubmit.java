/*
 * Submits a registration and turns the response into a logged-in session account. The request
 * sends the identity's three extra values as "key", "smsCode" and "inviteCode" on top of what
 * AuthRequest adds. On response, the top-level token and flags are combined with the nested user's
 * accid and "nimToken" to build loginResult. userInfo is parsed separately when present.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.auth.Session;

public class RegisterSubmit extends AuthRequest {

    public RegisterSubmit(Session.Identity loginParams) {
        super(loginParams);
    }

    @Override
    protected String getApiName() {
        return "/app/reg/submit";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("key", loginParams.getExtra1());
        params.addProperty("smsCode", loginParams.getExtra2());
        params.addProperty("inviteCode", loginParams.getExtra3());
    }

    @Override
    protected void onResultObject(JsonObject result) {
        // "token" is required; if it is missing, getAsString on null throws.
        String token = result.get("token").getAsString();
        // Each flag defaults to false when its key is absent.
        boolean isBind = result.has("isBind") && result.get("isBind").getAsBoolean();
        boolean isMaster = result.has("isMaster") && result.get("isMaster")
                .getAsBoolean();
        boolean isNew = result.has("isNew") && result.get("isNew").getAsBoolean();
        if (result.has("user")) {
            JsonObject user = result.getAsJsonObject("user");
            // Inside "user", both "accid" and "nimToken" must be present.
            String accid = user.get("accid").getAsString();
            String netToken = user.get("nimToken").getAsString();
            user.get("mobile").getAsString();
            // The account is built only when "user" exists. Otherwise loginResult is not set by
            // this method.
            loginResult = new Session.Account.AccountBuilder().setUid(accid).setToken(token).setNetToken(netToken)
                    .setBind(isBind).setMaster(isMaster).build();
        }

        if (result.has("userInfo")) {
            userInfo = JsonUtils.fromJsonElement(result.getAsJsonObject("userInfo"), UserInfo.class);
        }
    }
}
