package com.netease.nimlib.attach;

import com.netease.nimlib.recent.MsgConverter;

/**
 * The attach of a system message as a map of its JSON, or null when it is not a JSON object.
 */
public class SystemAttachParser {

    public static Object parse(String attach) {
        return MsgConverter.jsonToMap(attach);
    }
}
