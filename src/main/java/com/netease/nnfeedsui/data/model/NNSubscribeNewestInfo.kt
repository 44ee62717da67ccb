/*
 * Holds a subscription's newest item as an id, a title and a publish time, and can be sent as a
 * Parcelable through CREATOR or as a Serializable.
 */
package com.netease.nnfeedsui.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class NNSubscribeNewestInfo(
        val id: String,
        val title: String,
        val publishTime: Long
) : Parcelable, Serializable {
    /**
     * Reads id, title, then publishTime, the order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readLong()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeLong(publishTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NNSubscribeNewestInfo> = object : Parcelable.Creator<NNSubscribeNewestInfo> {
            override fun createFromParcel(source: Parcel): NNSubscribeNewestInfo = NNSubscribeNewestInfo(source)
            // Gives an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<NNSubscribeNewestInfo?> = arrayOfNulls(size)
        }
    }
}
