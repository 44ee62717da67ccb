/*
 * A sync group aimed at "/sync"; SyncGroup receives the item list unchanged and only the endpoint
 * is set here.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.proto.model.sync.SyncBase;
import com.netease.bima.core.proto.model.sync.SyncGroup;

import java.util.List;

public class SyncRequest extends SyncGroup {

    public SyncRequest(List<SyncBase> request) {
        super(request);
    }

    @Override
    protected String getApiName() {
        return "/sync";
    }
}
