/*
 * Refreshes the online client list from a list of session ids. On an OK response with at least one
 * id, each id is wrapped in an OnlineClientInfo holding only that id, and the whole list goes to
 * OnlineClientManager.updateOnlineClients. notifyResult is then called in every case with a null
 * result.
 */
package com.netease.nimlib.b.b.sessionlist;

import com.netease.nimlib.core.OnlineClientInfo;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.biz.response.session.SessionIdListResponse;
import com.netease.nimlib.net.OnlineClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 在线Sessionid列表更新
 */
public class SessionIdListHandler extends ResponseHandler {

    @Override
    public void handleResponse(Response2 response) {
        SessionIdListResponse onlineResponse = (SessionIdListResponse) response;

        // A failed status or an empty id list leaves the stored clients untouched.
        if (onlineResponse.isStatusOk() && onlineResponse.getSessionIds().size() > 0) {
            ArrayList<OnlineClientInfo> infos = new ArrayList<>(onlineResponse.getSessionIds().size());

            for (String sessionId : onlineResponse.getSessionIds()) {
                OnlineClientInfo info = new OnlineClientInfo();
                info.setSessionId(sessionId);
                infos.add(info);
            }

            OnlineClientManager.updateOnlineClients((List) infos);
        }

        notifyResult(response, null);
    }
}
