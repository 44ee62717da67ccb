/*
 * Completes pending requests when their responses arrive, dispatching on response type: type 7 is
 * handled as a settings push and type 8 as a sync result. On success, findRequest looks up the
 * matching outgoing request and its data is stored locally. Both paths complete the response with
 * a null result, even on failure or when no request is found.
 */
package com.netease.nimlib.notify.handler;

import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.request.setting.NotifyConfigRequest;
import com.netease.nimlib.request.setting.SettingRequest;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.biz.response.setting.SettingsPushResponse;
import com.netease.nimlib.biz.response.setting.SyncResponse;
import com.netease.nimlib.settings.SettingsApplier;

public class RequestResultHandler extends BaseHandler {

    private void handleSettingsPush(SettingsPushResponse response) {
        if (response.isStatusOk()) {
            // When no matching request is found nothing is stored, but the response is still
            // completed below.
            SettingRequest request = (SettingRequest) findRequest(response);
            if (request != null) {
                // The payload saved comes from the response, while the payload applied comes from
                // the original request.
                LocalStore.saveSettings(response.getPayload());
                SettingsApplier.apply(request.getPayload());
            }
        }
        complete(response, null);
    }

    private void handleSyncResponse(SyncResponse response) {
        // Success here is checked as status 200 rather than through isStatusOk.
        if (response.getStatus() == 200) {
            NotifyConfigRequest request = (NotifyConfigRequest) findRequest(response);
            if (request != null) {
                LocalStore.saveNotifyConfig(request.getConfig());
            }
        }
        complete(response, null);
    }

    @Override
    public void handleMessage(Response2 response) {
        switch (response.getType()) {
            case 7:
                handleSettingsPush((SettingsPushResponse) response);
                break;
            case 8:
                handleSyncResponse((SyncResponse) response);
                break;
        }
    }
}
