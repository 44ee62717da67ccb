/*
 * Static Gson helpers built on three shared, thread-safe Gson instances: a default one that runs a
 * post-read hook, one limited to @Expose fields, and one for raw maps. The parse helpers turn
 * strings into a JsonObject or JsonArray. They fall back to an empty container when the text is
 * empty or the top-level type does not match. The hook is registered only on the default instance,
 * so objects read through fromExposedJsonObject or toMap never get onPostRead.
 */
package com.netease.bima.core.db.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    private static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostReadAdapterFactory()).create();
    private static final Gson exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    private static final Gson mapKeyGson = new GsonBuilder().enableComplexMapKeySerialization().create();
    private static final JsonParser jsonParser = new JsonParser();

    public static String toJsonString(JsonElement jsonElement) {
        return gson.toJson(jsonElement);
    }

    public static <T> T fromJsonString(String jsonString, Class<T> clz) {
        return gson.fromJson(jsonString, clz);
    }

    public static <T> T fromJsonElement(JsonElement jsonElement, Class<T> clz) {
        return gson.fromJson(jsonElement, clz);
    }

    public static <T> T fromJsonObject(JsonObject jsonElement, Class<T> clz) {
        return gson.fromJson(jsonElement, clz);
    }

    /**
     * Gson parses into a raw Map: nested objects become maps and JSON numbers come back as Double,
     * e.g. {"n":1} gives n=1.0.
     */
    public static Map toMap(JsonElement jsonElement) {
        return mapKeyGson.fromJson(jsonElement, Map.class);
    }

    public static <T> List<T> fromJsonArray(JsonArray jsonElement, TypeToken<List<T>> toke) {
        return gson.fromJson(jsonElement, toke.getType());
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Throws IllegalStateException when obj does not serialize to an object, such as a list, a
     * number or null.
     */
    public static JsonObject toJsonObject(Object obj) {
        return gson.toJsonTree(obj).getAsJsonObject();
    }

    public static JsonArray toJsonArray(Object obj) {
        return gson.toJsonTree(obj).getAsJsonArray();
    }

    /**
     * Null or "" gives an empty object. Valid JSON of another kind, such as "[1]", also gives an
     * empty object. For malformed text, the parser's exception propagates.
     */
    public static JsonObject parseObject(String jsonObjectString) {
        JsonObject jsonObject;
        if (TextUtils.isEmpty(jsonObjectString)) {
            jsonObject = new JsonObject();
        } else {
            JsonElement jsonElement = jsonParser.parse(jsonObjectString);
            if (jsonElement.isJsonObject()) {
                jsonObject = jsonElement.getAsJsonObject();
            } else {
                jsonObject = new JsonObject();
            }
        }
        return jsonObject;
    }

    /**
     * Mirrors parseObject: "" or a non-array such as "{}" yields an empty JsonArray.
     */
    public static JsonArray parseArray(String jsonArrayString) {
        JsonArray jsonArray;
        if (TextUtils.isEmpty(jsonArrayString)) {
            jsonArray = new JsonArray();
        } else {
            JsonElement jsonElement = jsonParser.parse(jsonArrayString);
            if (jsonElement.isJsonArray()) {
                jsonArray = jsonElement.getAsJsonArray();
            } else {
                jsonArray = new JsonArray();
            }
        }
        return jsonArray;
    }

    public static JsonObject toExposedJsonObject(Object obj) {
        return exposeGson.toJsonTree(obj).getAsJsonObject();
    }

    public static <T> T fromExposedJsonObject(JsonObject json, Class<T> clz) {
        return exposeGson.fromJson(json, clz);
    }

    /**
     * getDelegateAdapter returns the adapter that comes after this factory, so the wrapper never
     * wraps itself. Nested field types also pass through the factory, so a PostReadable child's
     * onPostRead runs before its parent's. A null result skips the hook.
     */
    public static class PostReadAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T result = (T) delegate.read(in);
                    if (result instanceof PostReadable) {
                        ((PostReadable) result).onPostRead();
                    }
                    return result;
                }
            };
        }

        public interface PostReadable {
            void onPostRead();
        }
    }

}
