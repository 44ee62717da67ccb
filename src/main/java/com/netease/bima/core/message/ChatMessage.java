/*
 * Chat message carrying a sender uid and nick plus a content JSON string built from the text. The
 * text field is neither exposed to Gson nor stored by Room, so after a read it is restored by
 * onPostRead, which pulls the "text" key out of content.
 */
package com.netease.bima.core.message;

import android.arch.persistence.room.Ignore;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.JsonUtils;

import java.io.Serializable;

public class ChatMessage implements JsonUtils.PostReadAdapterFactory.PostReadable, Serializable {

    @SerializedName("uid")
    @Expose
    private final String uid;

    @SerializedName("nick")
    @Expose
    private final String nick;

    @SerializedName("content")
    @Expose
    private final String content;

    @Ignore
    private String text;

    public ChatMessage(String uid, String nick, String text, int textSource) {
        this.uid = uid;
        this.nick = nick;
        // Content is built through the feed builder from text and textSource only, with the other
        // three arguments null.
        this.content = FeedEntity.FeedEntityBuilder.buildContent(text, textSource, null, null, null);
        this.text = text;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getText() {
        return text;
    }

    /**
     * Empty content, or content without a "text" key, gives an empty string rather than null.
     */
    private void parseText() {
        if (TextUtils.isEmpty(content)) {
            text = "";
        } else {
            JsonObject object = JsonUtils.parseObject(content);
            if (object.has("text")) {
                text = object.get("text").getAsString();
            } else {
                text = "";
            }
        }
    }

    @Override
    public void onPostRead() {
        parseText();
    }
}
