/*
 * Routes incoming events from sessions, pushes, system messages and custom notifications by an
 * integer action code. dispatch picks one private handler from the hundred-wide band that holds
 * the action. Each handler acts only on the first code in its band and reads its payload from a
 * fixed Intent extra. Session, push and system-message paths end in open* helpers that report code
 * 3 to the caller's callback, while push links, URIs and coin notifications go to app routers
 * instead.
 */
package com.netease.bima.ui.activity.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.bima.appkit.BimaRouter.CoinRouter;
import com.netease.bima.appkit.BimaRouter.MainRouter;
import com.netease.bima.core.model.UrlParams;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.io.Serializable;

/**
 * 中转站，会派发到出自各处的action进行分发，比如push、点击会话、获取新的im消息等
 */
public class RelayRouter {

    /**
     * The bands are disjoint, so at most one handler runs. Action 201 falls in 201–300 and reaches
     * dispatchPush. 250 also reaches it but does nothing there. 100, 0 or 501 match no band and
     * are ignored.
     */
    public static void dispatch(Context context, int action, Intent intent, RelayCallback callback) {
        if (action > 100 && action <= 200) {
            dispatchSession(context, action, intent, callback);
        }
        if (action > 200 && action <= 300) {
            dispatchPush(context, action, intent, callback);
        }
        if (action > 300 && action <= 400) {
            dispatchSystemMessage(context, action, intent, callback);
        }
        if (action > 400 && action <= 500) {
            dispatchCustomMessage(context, action, intent, callback);
        }

    }

    /**
     * A null uri is ignored; otherwise the full string goes to the schema parser route.
     */
    public static void openUri(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        MainRouter.openSchemaParser(uri.toString());
    }

    private static void dispatchSession(Context context, int action, Intent intent, RelayCallback callback) {
        if (action == 101) {
            // 打开相应的会话
            SessionTypeEnum toSessionTypeEnum = SessionTypeEnum.typeOfValue(intent.getIntExtra("RELAY_DATA_MSG_SESSION_TYPE", -1));
            String sessionId = intent.getStringExtra("RELAY_DATA_MSG_SESSION_ID");
            // Only P2P, Team and PA sessions are routed; other session types fall through without
            // calling the callback.
            switch (toSessionTypeEnum) {
                case P2P:
                    openP2pSession(context, sessionId, callback);
                    break;
                case Team:
                    openTeamSession(context, sessionId, callback);
                    break;
                case PA:
                    openPaSession(context, sessionId, callback);
                    break;
                default:
                    break;
            }
        }
    }

    private static void dispatchPush(Context context, int action, Intent intent, RelayCallback callback) {
        if (action == 201 && intent != null) {
            Serializable obj = intent.getSerializableExtra("RELAY_DATA_PUSH");
            // Payloads that are not UrlParams are ignored.
            if (obj != null && obj instanceof UrlParams) {
                UrlParams urlParams = (UrlParams) obj;
                // Push types 1 and 2 open sessions with the source as id, 4 and 5 go to the friend
                // flows, and 7 opens the URL. Other types, such as 3 or 6, do nothing.
                switch (urlParams.getType()) {
                    case 1:
                        openP2pSession(context, urlParams.getSource(), callback);
                        break;
                    case 2:
                        openTeamSession(context, urlParams.getSource(), callback);
                        break;
                    case 4:
                        openAddFriend(context, urlParams.getSource(), callback);
                        break;
                    case 5:
                        openFriendApply(context, urlParams.getSource(), callback);
                        break;
                    case 7:
                        openLink(context, urlParams.getUrl());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static void dispatchSystemMessage(Context context, int action, Intent intent, RelayCallback callback) {
        if (action == 301 && intent != null) {
            Serializable obj = intent.getSerializableExtra("RELAY_DATA_SYS_MSG");
            if (obj != null && obj instanceof SystemMessage) {
                SystemMessage systemMessage = (SystemMessage) obj;
                // Only AddFriend and FriendApply messages are routed, both keyed by the sender
                // account.
                switch (systemMessage.getType()) {
                    case AddFriend:
                        openAddFriend(context, systemMessage.getFromAccount(), callback);
                        break;
                    case FriendApply:
                        openFriendApply(context, systemMessage.getFromAccount(), callback);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static void dispatchCustomMessage(Context context, int action, Intent intent, RelayCallback callback) {
        if (action == 401 && intent != null) {
            Serializable obj = intent.getSerializableExtra("RELAY_DATA_CUSTOM_MSG");
            if (obj != null && obj instanceof CustomNotification) {
                CustomNotification customNotification = (CustomNotification) obj;
                String content = null;
                if (customNotification != null) {
                    content = customNotification.getContent();
                }
                // Content must be a JSON object with an integer type field. Empty content is
                // skipped, but unparsable JSON or a missing type field throws out of dispatch,
                // since nothing here catches it.
                if (!TextUtils.isEmpty(content)) {
                    JsonElement json = new JsonParser().parse(content);
                    int type = json.getAsJsonObject().get("type").getAsInt();
                    // Only coin message types open the coin notification page; other types are
                    // dropped.
                    if (CoinMessageType.isCoinMessage(type)) {
                        triggerCustomAction();
                    }
                }
            }
        }
    }

    private static void triggerCustomAction() {
        CoinRouter.openCoinNotify();
    }

    /**
     * Each open* helper ignores context and target and only reports code 3, so callback must be
     * non-null on every path that reaches them.
     */
    private static void openP2pSession(Context context, String target, RelayCallback callback) {
        callback.onResult2(3);
    }

    private static void openTeamSession(Context context, String target, RelayCallback callback) {
        callback.onResult2(3);
    }

    private static void openPaSession(Context context, String target, RelayCallback callback) {
        callback.onResult2(3);
    }

    private static void openAddFriend(Context context, String target, RelayCallback callback) {
        callback.onResult2(3);
    }

    private static void openFriendApply(Context context, String target, RelayCallback callback) {
        callback.onResult2(3);
    }

    /**
     * Empty or null URLs are skipped before routing.
     */
    private static void openLink(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            MainRouter.openSchemaParser(url);
        }
    }

}
