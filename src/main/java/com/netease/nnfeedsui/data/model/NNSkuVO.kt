/*
 * Holds one SKU's id, channel price, display text, picture URL and spec map, and can be sent as a
 * Parcelable or as a Serializable; writeToParcel and the Parcel constructor used by CREATOR must
 * keep the same field order.
 */
package com.netease.nnfeedsui.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.HashMap

/**
 * sku
 */
data class NNSkuVO(
        val skuId: Long,
        val channelPrice: Float,
        val displayString: String?,
        val picUrl: String?,
        val specvalue: HashMap<String, String>
) : Parcelable, Serializable {
    /**
     * Reads the fields in the order writeToParcel writes them: a long, a float, two strings, then
     * the serialized map; reordering either side would misread the parcel.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readFloat(),
            source.readString(),
            source.readString(),
            source.readSerializable() as HashMap<String, String>
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(skuId)
        writeFloat(channelPrice)
        writeString(displayString)
        writeString(picUrl)
        writeSerializable(specvalue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NNSkuVO> = object : Parcelable.Creator<NNSkuVO> {
            override fun createFromParcel(source: Parcel): NNSkuVO = NNSkuVO(source)
            override fun newArray(size: Int): Array<NNSkuVO?> = arrayOfNulls(size)
        }
    }
}
