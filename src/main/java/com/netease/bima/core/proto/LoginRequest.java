/*
 * Logs in through "/app/auth/login", adding to the AuthRequest parameters, and builds the session
 * account from the reply. Identity type 2 adds SMS verification fields; other types add nothing
 * more. The reply must carry token and nimToken, optional flags default to false, and the account
 * is built only when the reply includes userInfo.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.RealNameStatus;
import com.netease.bima.core.model.auth.Session;

public class LoginRequest extends AuthRequest {

    public LoginRequest(Session.Identity loginParams) {
        super(loginParams);
    }

    @Override
    protected String getApiName() {
        return "/app/auth/login";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);

        switch (loginParams.getType()) {
            // For type 2 the identity's first extra goes out as key and its second as smsCode,
            // together with verifyType 1.
            case 2:
                params.addProperty("verifyType", 1);
                params.addProperty("key", loginParams.getExtra1());
                params.addProperty("smsCode", loginParams.getExtra2());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        // Both tokens are read without a presence check; a reply lacking either makes get return
        // null and getAsString throw.
        String token = obj.get("token").getAsString();
        String nimToken = obj.get("nimToken").getAsString();

        boolean bind = obj.has("isBind") && obj.get("isBind").getAsBoolean();
        boolean isMaster = obj.has("isMaster") && obj.get("isMaster").getAsBoolean();

        RealNameStatus realNameStatus = new RealNameStatus();
        if (obj.has("hasContentAccount")) {
            realNameStatus.hasContentAccount = obj.get("hasContentAccount").getAsBoolean();
        }
        if (obj.has("isRealName")) {
            realNameStatus.isRealName = obj.get("isRealName").getAsBoolean();
        }

        if (obj.has("userInfo")) {
            userInfo = JsonUtils.fromJsonElement(obj.getAsJsonObject("userInfo"), UserInfo.class);
        }

        // Without userInfo, loginResult stays null and getCredentials returns null even though the
        // tokens were read.
        if (userInfo != null) {
            String uid = userInfo.getAccid();
            loginResult = new Session.Account.AccountBuilder()
                    .setUid(uid)
                    .setToken(token)
                    .setNetToken(nimToken)
                    .setBind(bind)
                    .setMaster(isMaster)
                    .setAttrs(realNameStatus)
                    .build();
        }
    }
}
