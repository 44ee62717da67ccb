/*
 * Sends a read receipt for a message by building one of two request types and handing it, with the
 * current transaction attached, to the shared task dispatcher. A null message produces an
 * immediate null reply, and the method itself always returns null.
 */
package com.netease.nimlib.service.impl;

import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.pa.PaService;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.request.batch.IdListRequest;
import com.netease.nimlib.request.batch.LongMapRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaServiceImpl extends AbstractService implements PaService {
    @Override
    public InvocationFuture<Void> sendReceipt(IMMessage paMessage) {
        // With no message there is nothing to send, so the transaction is completed right away
        // with a null result and nothing is dispatched.
        if (paMessage == null) {
            getTransaction().setResult(null).reply();
        } else {
            // The cast assumes every non-null message is a SearchQuery, since the server id comes
            // from that type; any other IMMessage throws ClassCastException here.
            SearchQuery message = (SearchQuery) paMessage;
            BaseRequest request;
            // Fetch mode 1 keys the receipt by server id, for example server id 42 gives the list
            // [42]. Any other mode keys it by sender account mapped to message time.
            if (paMessage.getFetchMode() == 1) {
                List<Long> idList = new ArrayList<>(1);
                idList.add(Long.valueOf(message.getServerId()));
                request = new IdListRequest(idList);
            } else {
                Map<String, Long> paramMap = new HashMap<>(1);
                paramMap.put(paMessage.getFromAccount(), paMessage.getTime());
                request = new LongMapRequest(paramMap);
            }
            request.setAttachment(getTransaction());
            TaskDispatcher.getInstance().execute(request);
        }
        return null;
    }
}
