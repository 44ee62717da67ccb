/*
 * A parcelable list choice with a title and mutable selected flag.
 */
package com.netease.bima.ui.activity.profile.model;

import android.os.Parcelable;

public interface PickOption extends Parcelable {

    String getTitle();
    boolean isSelected();
    void setSelected(boolean selected);
}
