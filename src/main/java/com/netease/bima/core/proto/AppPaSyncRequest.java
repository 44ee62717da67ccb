/*
 * A sync group sent to "/app/pa/sync"; the list of sync items is handed unchanged to SyncGroup and
 * only the endpoint is set here.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.proto.model.sync.SyncBase;
import com.netease.bima.core.proto.model.sync.SyncGroup;

import java.util.List;

public class AppPaSyncRequest extends SyncGroup {

    public AppPaSyncRequest(List<SyncBase> request) {
        super(request);
    }

    @Override
    protected String getApiName() {
        return "/app/pa/sync";
    }
}
