/*
 * Holds one reply to a news comment, filled by Gson from JSON whose keys differ from the property
 * names (for example commentFid becomes commentId), and passed between Android components either
 * as Serializable or through a hand-written Parcelable. The Parcel constructor and writeToParcel
 * must handle the same sixteen fields in the same order and with the same types.
 */
package com.netease.nnfeedsui.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NNNewsCommentReply(
    @SerializedName("commentId") val id: String?,
    var infoId: String?,
    val content: String?,
    @SerializedName("commentFid") val commentId: String?,
    @SerializedName("commentMid") val replyId: String?,
    @SerializedName("fromUserId") val userId: String?,
    @SerializedName("fromUserName") val nickname: String?,
    @SerializedName("praiseCount") var likeNum: Int = 0,
    @SerializedName("fromUserface") val avatar: String?,
    var authorId: String?,
    @SerializedName("toUserName") val replyName: String?,
    @SerializedName("toUserId") val replyUserId: String?,
    @SerializedName("toUserface") val replyAvatar: String?,
    val isAuditFlag: Boolean,
    @SerializedName("commentTime") val createTime: Long,
    var isExpanded: Boolean
) : Serializable, Parcelable {
    /**
     * Reads the fields by position, in exactly the order writeToParcel writes them. Adding,
     * removing or reordering a property means changing both methods, or values land in the wrong
     * fields. Booleans come back true only when the stored int is 1.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readLong(),
        1 == source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(infoId)
        writeString(content)
        writeString(commentId)
        writeString(replyId)
        writeString(userId)
        writeString(nickname)
        writeInt(likeNum)
        writeString(avatar)
        writeString(authorId)
        writeString(replyName)
        writeString(replyUserId)
        writeString(replyAvatar)
        // Parcel has no boolean write here, so each flag is stored as 1 for true and 0 for false,
        // which the 1 == readInt() checks turn back into booleans.
        writeInt((if (isAuditFlag) 1 else 0))
        writeLong(createTime)
        writeInt((if (isExpanded) 1 else 0))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NNNewsCommentReply> = object : Parcelable.Creator<NNNewsCommentReply> {
            override fun createFromParcel(source: Parcel): NNNewsCommentReply =
                NNNewsCommentReply(source)

            override fun newArray(size: Int): Array<NNNewsCommentReply?> = arrayOfNulls(size)
        }
    }
}
