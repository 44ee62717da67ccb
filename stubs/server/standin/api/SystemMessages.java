// Stand-in of the app's API server (not the real server): system messages it sends through the IM stand-in.
package standin.api;

import com.google.gson.JsonObject;

import standin.im.ImServer;

/**
 * The app learns of friend, follow and address book events from IM system messages; the API
 * stand-in sends them through the IM stand-in. Types as the app's SystemMessageType numbers them.
 */
final class SystemMessages {
    static final int ADD_FRIEND = 5;
    static final int FRIEND_APPLY = 15;
    static final int FOLLOW_ADD = 20;
    static final int FOLLOW_DELETE = 21;
    static final int ADDR_BOOK_NEW_USER = 23;
    static final int MASTER_SET = 24;

    private SystemMessages() {
    }

    static void send(String to, int type, String from, JsonObject attach, long appMessageId) {
        ImServer.get().pushSystemMessage(to, type, from, "", attach.toString(), appMessageId);
    }
}
