/*
 * Hands every intent that reaches this activity to the WeChat SDK and relays the results it
 * reports. The SDK API is created and registered once in onCreate; onCreate and onNewIntent then
 * route the current intent through processIntent, which lets the SDK call back onReq or onResp.
 * Each response becomes an event on the shared listener repository, and the activity then
 * finishes.
 */
package com.netease.quanquan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.netease.bima.appkit.AppConfig;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.core.session.ListenerRepository;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BMActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API must exist before processIntent runs, because processIntent calls
        // api.handleIntent on it.
        api = WXAPIFactory.createWXAPI(this, AppConfig.SignConfig.signKey, true);
        api.registerApp(AppConfig.SignConfig.signKey);
        processIntent("onCreate-WXEntryActivity:");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // processIntent reads getIntent(), so without this the SDK would be handed the old launch
        // intent again.
        setIntent(intent);
        processIntent("onCreate-onNewIntent:");
    }

    private void processIntent(String msgTag) {
        Intent intent = getIntent();
        // With no intent, a synthetic response with error code -3 goes through onResp, so
        // listeners still get an event and the activity still closes.
        if (intent == null) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = -3;
            onResp(resp);

            return;
        }
        // Reading an extra forces the extras to unparcel; bail out if they are malformed
        try {
            intent.getStringExtra("Extra");
        } catch (Exception e) {
            return;
        }

        api.handleIntent(intent, this);

        Log.i("WXEntryActivity", msgTag);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only a default branch exists, so every request type closes the activity without a reply.
        switch (req.getType()) {
            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        ListenerRepository.Payload errInfo = new ListenerRepository.Payload(resp.errCode, resp.errStr);
        // The event type is 0, and its payload carries the SDK's error code and error string
        // unchanged.
        getDefaultViewModel().getRepositoryProvider().getListenerRepository().getEvents().postValue(new ListenerRepository.Event(0, errInfo));
        finish();
    }
}
