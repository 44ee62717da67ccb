/*
 * Converts user objects, and lists of strings, video play info and thumbnails, to JSON text and
 * back with Gson, one pair per type, so each value fits in a single TEXT column. Every call
 * creates a new Gson. A null value is written as the text null, and a null source reads back as
 * null.
 */
package com.netease.nnfeedsui.data;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.netease.nnfeedsui.data.model.NNSimpleUser;
import com.netease.nnfeedsui.data.model.NNThumbnailInfo;
import com.netease.nnfeedsui.data.model.NNVideoPlayInfo;

import java.util.List;

public final class NNTypeConverters {
    @TypeConverter
    public final String userToJson(NNSimpleUser info) {
        return new Gson().toJson(info);
    }

    @TypeConverter
    public final NNSimpleUser userFromJson(String source) {
        return new Gson().fromJson(source, NNSimpleUser.class);
    }

    @TypeConverter
    public final String stringListToJson(List<String> list) {
        return new Gson().toJson(list);
    }

    @TypeConverter
    public final List<String> stringListFromJson(String source) {
        return new Gson().fromJson(source, new StringListToken().getType());
    }

    @TypeConverter
    public final String videoListToJson(List<NNVideoPlayInfo> list) {
        return new Gson().toJson(list);
    }

    @TypeConverter
    public final List<NNVideoPlayInfo> videoListFromJson(String source) {
        return new Gson().fromJson(source, new VideoListToken().getType());
    }

    @TypeConverter
    public final String thumbnailListToJson(List<? extends NNThumbnailInfo> list) {
        return new Gson().toJson(list);
    }

    @TypeConverter
    public final List<NNThumbnailInfo> thumbnailListFromJson(String source) {
        // Reading lists needs a TypeToken subclass because erasure loses the element type. With a
        // plain List class, Gson would return maps instead of NNThumbnailInfo objects.
        return new Gson().fromJson(source, new ThumbnailListToken().getType());
    }
}
