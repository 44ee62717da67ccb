/*
 * Builds server requests through the inherited requester and exposes their progress as LiveData of
 * Resource. submitComplaint copies the type, scene, items and description of ComplaintData into a
 * ComplaintReport. fetchComplaintResult sends an AppUpdateLatestRequest with the client info and
 * maps it to an UpgradeResponse.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.proto.AppUpdateLatestRequest;
import com.netease.bima.core.proto.ComplaintReport;
import com.netease.bima.core.proto.model.ClientInfo;
import com.netease.bima.core.proto.model.ComplaintData;
import com.netease.bima.core.proto.model.UpgradeResponse;

public class ComplaintPresenter extends BaseRepository {

    public ComplaintPresenter(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
    }

    public final LiveData<Resource> submitComplaint(ComplaintData data) {
        return Resource.fromRequest(requester, new ComplaintReport(data.getType(), data.getScene(), data.getItems(), data.getDescription()));
    }

    public final LiveData<Resource<UpgradeResponse>> fetchComplaintResult(ClientInfo clientInfo) {
        // The mapping function receives the request object itself, so the result is read back from
        // it through getLatestVersion rather than from a separate response.
        return Resource.fromRequest(requester, new AppUpdateLatestRequest(clientInfo), new Function<AppUpdateLatestRequest, UpgradeResponse>() {
            @Override
            public UpgradeResponse apply(AppUpdateLatestRequest input) {
                return toUpgradeResponse(input);
            }

            public UpgradeResponse toUpgradeResponse(AppUpdateLatestRequest input) {
                return input.getLatestVersion();
            }
        });
    }

    public void release() {
    }

}
