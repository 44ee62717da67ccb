/*
 * An image url with its height and width, carried as a Parcelable or Serializable; NNNewsInfo
 * rebuilds imgList from a parcel through this CREATOR.
 */
package com.netease.nnfeedsui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NNThumbnailInfo implements Parcelable, Serializable {
    public NNThumbnailInfo(){

    }

    /**
     * Reads url, height and width in the same order writeToParcel writes them, so the two methods
     * must always change together.
     */
    protected NNThumbnailInfo(Parcel in) {
        url = in.readString();
        height = in.readInt();
        width = in.readInt();
    }

    public String url;
    public int height;
    public int width;

    public static final Creator<NNThumbnailInfo> CREATOR = new Creator<NNThumbnailInfo>() {
        @Override
        public NNThumbnailInfo createFromParcel(Parcel in) {
            return new NNThumbnailInfo(in);
        }

        @Override
        public NNThumbnailInfo[] newArray(int size) {
            return new NNThumbnailInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(height);
        dest.writeInt(width);
    }
}
