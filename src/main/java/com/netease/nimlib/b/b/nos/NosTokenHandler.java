/*
 * Reads the upload tokens from an upload-token answer and hands the whole list to the upload
 * manager in one call.
 */
package com.netease.nimlib.b.b.nos;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.net.http.upload.NosUploadManager;
import com.netease.nimlib.net.http.upload.transfer.UploadToken;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.response.value.ValueListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload tokens the server issued (104/20), each a property of 1 bucket, 2 object, 3 token,
 * 4 expiry; none when the request failed.
 */
public class NosTokenHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        List<UploadToken> tokens = new ArrayList<>();
        // The cast means this handler must only receive ValueListResponse answers.
        List<PacketReader> values = ((ValueListResponse) response).getValues();
        // On failure, or when there are no values, an empty list is still passed on, so the
        // manager gets a call for every answer.
        if (response.isStatusOk() && values != null) {
            for (PacketReader value : values) {
                tokens.add(new UploadToken(value.getString(1), value.getString(2), value.getString(3), value.getLong(4)));
            }
        }
        NosUploadManager.getInstance().addTokens(tokens);
    }
}
