/*
 * Handles a type 7 response by setting whether notification details are hidden, taken from tag 1
 * of its data. The stored notification config is read, changed and saved back, so its other fields
 * keep their stored values.
 */
package com.netease.nimlib.notify.handler;

import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.response.list.TimedResponse;
import com.netease.nimlib.sdk.settings.model.NotifyConfig;

public class NotifyConfigHandler extends BaseHandler {

    private void handleNotifyConfig(TimedResponse response) {
        if (response.getData() != null) {
            NotifyConfig config = LocalStore.getNotifyConfig();
            // tag 1 set to 2 means notification details are hidden
            config.setHideNotifyDetail(response.getData().getInt(1) == 2);
            LocalStore.saveNotifyConfig(config);
        }
        // The timestamp is saved even when the data is null, so it advances whether or not the
        // config changed.
        LocalStore.saveTimestamp(response.getTimestamp());
    }

    @Override
    public void handleMessage(Response2 response) {
        // Only type 7 is handled; any other type is ignored.
        switch (response.getType()) {
            case 7:
                handleNotifyConfig((TimedResponse) response);
                break;
        }
    }
}
