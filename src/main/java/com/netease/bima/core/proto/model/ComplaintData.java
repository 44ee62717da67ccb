/*
 * Carries a report made up of a type, a scene, a JSON array of reported items and a free-text
 * description, and can pass between Android components as a Parcelable. Callers assemble it with
 * ComplaintDataBuilder, whose setItems takes a JsonArraySource such as ComplaintInfoList. That
 * list turns its ComplaintInfo entries, named by their Gson keys, into the array. Once built, the
 * four fields are final.
 */
package com.netease.bima.core.proto.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.List;

/**
 * 举报信息
 *
 */
public final class ComplaintData implements Parcelable {

    private final int type;

    private final int scene;

    private final JsonArray items;

    private final String description;

    /**
     * Reads in exactly the order writeToParcel writes: type, scene, items as a JSON string, then
     * description; changing either side alone shifts every later value.
     */
    private ComplaintData(Parcel source) {
        this.type = source.readInt();
        this.scene = source.readInt();
        // The array crosses the parcel as text, so it is rebuilt here by JsonUtils.parseArray.
        this.items = JsonUtils.parseArray(source.readString());
        this.description = source.readString();
    }

    public static final Creator<ComplaintData> CREATOR = new Creator<ComplaintData>() {
        @Override
        public ComplaintData createFromParcel(Parcel source) {
            return new ComplaintData(source);
        }

        @Override
        public ComplaintData[] newArray(int size) {
            return new ComplaintData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(scene);
        dest.writeString(JsonUtils.toJson(items));
        dest.writeString(description);
    }

    private ComplaintData(int type, int scene, JsonArray items, String description) {
        this.type = type;
        this.scene = scene;
        this.items = items;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public int getScene() {
        return scene;
    }

    public JsonArray getItems() {
        return items;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Gives only the items array as text, not the type, scene or description; with no items it
     * yields an empty string.
     */
    public String toJsonString() {
        return items == null ? "" : items.toString();
    }

    /**
     * 举报信息构建器
     */
    public final static class ComplaintDataBuilder {
        private int type;

        private int scene;

        private JsonArray items;

        private String description;

        public final ComplaintDataBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public final ComplaintDataBuilder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        /**
         * Calls toJsonArray on the source right away and keeps only the resulting array; a null
         * source throws NullPointerException.
         */
        public final ComplaintDataBuilder setItems(JsonArraySource items) {
            this.items = items.toJsonArray();
            return this;
        }

        public final ComplaintDataBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Fields never set keep their defaults, so build yields type 0, scene 0, null items and a
         * null description for whatever was not given.
         */
        public final ComplaintData build() {
            return new ComplaintData(this.type, this.scene, this.items, this.description);
        }

    }

    /**
     * Adapts a list of ComplaintInfo to JsonArraySource by delegating to JsonUtils.toJsonArray
     * each time toJsonArray is called.
     */
    public final static class ComplaintInfoList extends JsonArraySource {
        private List<ComplaintInfo> infos;

        public ComplaintInfoList(List<ComplaintInfo> infos) {
            this.infos = infos;
        }

        @Override
        public JsonArray toJsonArray() {
            return JsonUtils.toJsonArray(this.infos);
        }
    }

    /**
     * Lets the builder accept any object able to produce a JsonArray, without depending on its
     * element type.
     */
    public static abstract class JsonArraySource {
        public abstract JsonArray toJsonArray();
    }

    public static final class ComplaintInfo {
        @SerializedName(value = "targetId")
        @Expose
        public long targetId;

        @SerializedName(value = "msgClientId")
        @Expose
        public String msgClientId;

        @SerializedName(value = "msgServerId")
        @Expose
        public long msgServerId;

        @SerializedName(value = "content")
        @Expose
        public String content;

        @SerializedName(value = "author")
        @Expose
        public String author;

        @SerializedName(value = "tid")
        @Expose
        public long tid;

        @SerializedName(value = "type")
        @Expose
        public int type;

        @SerializedName(value = "scene")
        @Expose
        public String scene;

        public ComplaintInfo setTargetId(long targetId) {
            this.targetId = targetId;
            return this;
        }


        public ComplaintInfo setMsgClientId(String clientId) {
            this.msgClientId = clientId;
            return this;
        }

        public ComplaintInfo setMsgServerId(long serverId) {
            this.msgServerId = serverId;
            return this;
        }

        public ComplaintInfo setContent(String content) {
            this.content = content;
            return this;
        }

        public ComplaintInfo setAuthor(String author) {
            this.author = author;
            return this;
        }

        public ComplaintInfo setTid(long tid) {
            this.tid = tid;
            return this;
        }

        public ComplaintInfo setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so in a chain it has to come last.
         */
        public void setScene(String scene) {
            this.scene = scene;
        }
    }
}
