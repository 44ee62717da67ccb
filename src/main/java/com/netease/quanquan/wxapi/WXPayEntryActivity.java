/*
 * Runs one WeChat payment for a fragment and returns the outcome to it. launchPay starts this
 * activity for a result, passing a JSON string of signed pay fields and an opaque callback id.
 * onCreate and onNewIntent first let the SDK handle the incoming intent, then build and send a
 * PayReq from those extras. A pay-type response arrives in onResp, which returns the error code
 * and the stored callbackId.
 */
package com.netease.quanquan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.netease.bima.appkit.AppConfig;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.wxpay.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends BMActivity implements IWXAPIEventHandler {

    private IWXAPI api;
    private String callbackId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_blank);

        api = WXAPIFactory.createWXAPI(this, AppConfig.SignConfig.signKey);
        // This runs before a new request is built, so a pay response carried by this intent
        // reaches onResp.
        api.handleIntent(getIntent(), this);

        sendPayRequest();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        sendPayRequest();
    }

    private void sendPayRequest() {
        // Kept in a field because onResp runs later and must hand the same id back to the caller.
        callbackId = getIntent().getStringExtra("from_extras");
        String params = getIntent().getStringExtra("params");
        final PayReq payRequest = new PayReq();
        // A null or malformed params string, or a missing key among the seven, throws into the
        // catch, so nothing is sent.
        try {
            JSONObject json = new JSONObject(params);
            payRequest.appId = json.getString("appid");
            payRequest.partnerId = json.getString("partnerid");
            payRequest.prepayId = json.getString("prepayid");
            payRequest.nonceStr = json.getString("noncestr");
            payRequest.timeStamp = json.getString("timestamp");
            // The JSON key "package" maps to packageValue; the other keys are lowercase forms of
            // the PayReq field names.
            payRequest.packageValue = json.getString("package");
            payRequest.sign = json.getString("sign");
            api.sendReq(payRequest);
        } catch (Exception e) {
            Log.e("PAY_GET", e.getMessage());
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onBackPressed() {
        // Leaving by back sets no result, so the caller receives Android's default RESULT_CANCELED
        // with no data.
        super.onBackPressed();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode);
        // Only pay responses produce a result; any other response type leaves the activity open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            Intent intent = new Intent();
            intent.putExtra("code", baseResp.errCode);
            intent.putExtra("callbackId", callbackId);
            // RESULT_OK is used for every pay outcome, so the caller tells success from failure
            // only by the "code" extra.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * params is turned into a string here and parsed back in sendPayRequest; the result reaches
     * the fragment's onActivityResult under requestCode.
     */
    public static void launchPay(Fragment fragment, JSONObject params, String extra, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), WXPayEntryActivity.class);
        intent.putExtra("params", params.toString());
        intent.putExtra("from_extras", extra);
        fragment.startActivityForResult(intent, requestCode);
    }
}
