/*
 * Holds one video's playback data (id, cover, duration, HD and SD MP4 URLs with their pixel sizes,
 * and a height-to-width ratio) so it can travel through an Android Parcel or Java serialization.
 */
package com.netease.nnfeedsui.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class NNVideoPlayInfo(
    val vid: String?,
    val cover: String?,
    val duration: Long,
    val mp4HdUrl: String?,
    val mp4SdUrl: String?,
    val mp4HdHeight: Int,
    val mp4HdWidth: Int,
    val mp4SdHeight: Int,
    val mp4SdWidth: Int,
    val heightWidthRatio: Double
) : Parcelable, Serializable {

    /**
     * Writes the ten fields in declaration order; the Parcel constructor reads them back in this
     * same order, so adding, removing or reordering a field must change both together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(vid)
        writeString(cover)
        writeLong(duration)
        writeString(mp4HdUrl)
        writeString(mp4SdUrl)
        writeInt(mp4HdHeight)
        writeInt(mp4HdWidth)
        writeInt(mp4SdHeight)
        writeInt(mp4SdWidth)
        writeDouble(heightWidthRatio)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NNVideoPlayInfo> = object : Parcelable.Creator<NNVideoPlayInfo> {
            override fun createFromParcel(source: Parcel): NNVideoPlayInfo = NNVideoPlayInfo(source)
            override fun newArray(size: Int): Array<NNVideoPlayInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Called by CREATOR; a String written as null is read back as null, which the nullable String
     * fields accept.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readLong(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readDouble()
    )
}
