package com.netease.transcoding.record;

/**
 * Handle messages from {@link MediaRecord}
 */
public interface MessageHandler {

    /**
     * Called on the looper thread that built MediaRecord, with codes from
     * MediaRecordImpl.sendMessage.
     */
    void handleMessage(int msgcode, Object args);
}
