/*
 * Describes one picture-set image by its url, height, width and note, and can travel either
 * through a Parcel or through Java serialization.
 */
package com.netease.nnfeedsui.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class NNPicSetImage implements Parcelable, Serializable {
    public NNPicSetImage(){

    }

    /**
     * Reads url, height, width and note in the same order writeToParcel writes them. Changing one
     * side without the other shifts every later field, for example putting width into height.
     */
    protected NNPicSetImage(Parcel in) {
        url = in.readString();
        height = in.readInt();
        width = in.readInt();
        note = in.readString();
    }


    public String url;
    public int height;
    public int width;
    public String note;

    public static final Creator<NNPicSetImage> CREATOR = new Creator<NNPicSetImage>() {
        @Override
        public NNPicSetImage createFromParcel(Parcel in) {
            return new NNPicSetImage(in);
        }

        @Override
        public NNPicSetImage[] newArray(int size) {
            return new NNPicSetImage[size];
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
        dest.writeString(note);
    }
}
