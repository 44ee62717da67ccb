/*
 * Implements PickOption with a title, an int type and a selected flag, and moves these across a
 * Parcel through CREATOR. Equality and hash use only type and title. So a copy read back from a
 * parcel, or one whose selected flag differs, still equals the original, and Pick1Fragment's
 * equals check matches it.
 */
package com.netease.bima.ui.activity.profile.model;

import android.os.Parcel;

import java.util.Objects;

public class SimplePickOption implements PickOption {

    private int type;
    private String title;
    private boolean selected;

    public SimplePickOption(String title, int type, boolean selected) {
        this.title = title;
        this.type = type;
        this.selected = selected;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override public boolean isSelected() {
        return selected;
    }

    @Override public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: type, then title, then selected as one
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in the order they were written; any non-zero byte counts as selected.
     */
    protected SimplePickOption(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<SimplePickOption> CREATOR = new Creator<SimplePickOption>() {
        public SimplePickOption createFromParcel(Parcel source) {
            return new SimplePickOption(source);
        }

        public SimplePickOption[] newArray(int size) {
            return new SimplePickOption[size];
        }
    };

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimplePickOption that = (SimplePickOption) o;
        return type == that.type &&
                Objects.equals(title, that.title);
    }

    @Override public int hashCode() {
        return Objects.hash(title, type);
    }
}
