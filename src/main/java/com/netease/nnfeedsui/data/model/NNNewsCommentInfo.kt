/*
 * Models one comment with its paged child replies. It is filled from JSON through Gson, whose
 * @SerializedName keys rename several fields, and it can also be passed between Android components
 * as a Parcelable. The Parcel path is hand-written: writeToParcel writes the fields in one fixed
 * order, the secondary constructor reads them back in that same order, and CREATOR gives Android
 * the entry point to that constructor.
 */
package com.netease.nnfeedsui.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 新闻视讯评论
 */
data class NNNewsCommentInfo (
        /** 评论id */
        @SerializedName("commentId") val id : String?,
        /** 文资id */
        val infoId: String?,
        /** 评论用户名 */
        @SerializedName("userName") val nickname : String?,
        /** 评论用户id */
        val userId : String?,
        /** 评论用户头像 */
        @SerializedName("userface") val avatar: String?,
        /** 评论内容 */
        val content: String?,
        /** 评论时间 */
        @SerializedName("commentTime") val createTime: Long,
        /** 赞数 */
        @SerializedName("praiseCount") var praiseNum : Int,
        /** 回复数 */
        @SerializedName("replyCount") var replyNum : Int,
        /** 互动超人值 */
        @SerializedName("interactValue") val interactiveNum : Int,
        /** 子评论列表 */
        var childComment : ArrayList<NNNewsCommentReply>?,
        /** 当前回复的分页页码 */
        var pageNo : Int = 0,
        /** 当前回复的分页页面大小 */
        var pageSize : Int = 10,
        /** 是否展开 */
        var isExpanded : Boolean,
        /** 是否为临时评论 */
        var isTemp : Boolean = false,
        /** 文章发表者id */
        var authorId: String?,
        /** 回复数据源只下发此上级评论Id，此字段弥补评论名字 */
        var replyName : String?
) : Parcelable, Serializable {
        /**
         * Positional reads must match writeToParcel one for one, so adding, removing or reordering
         * a field means editing both places. Otherwise later values land in the wrong fields.
         * childComment is always rebuilt into a newly created ArrayList that readList fills.
         */
        constructor(source: Parcel) : this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                ArrayList<NNNewsCommentReply>().apply { source.readList(this, NNNewsCommentReply::class.java.classLoader) },
                source.readInt(),
                source.readInt(),
                1 == source.readInt(),
                1 == source.readInt(),
                source.readString(),
                source.readString()
        )

        /**
         * Returning 0 declares that no file descriptors are among the written contents.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(id)
                writeString(infoId)
                writeString(nickname)
                writeString(userId)
                writeString(avatar)
                writeString(content)
                writeLong(createTime)
                writeInt(praiseNum)
                writeInt(replyNum)
                writeInt(interactiveNum)
                writeList(childComment)
                writeInt(pageNo)
                writeInt(pageSize)
                // Booleans are written as 1 or 0. The constructor treats only 1 as true, so any
                // other int read back becomes false.
                writeInt((if (isExpanded) 1 else 0))
                writeInt((if (isTemp) 1 else 0))
                writeString(authorId)
                writeString(replyName)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<NNNewsCommentInfo> = object : Parcelable.Creator<NNNewsCommentInfo> {
                        // Delegates to the Parcel constructor, so all read ordering lives in one
                        // place.
                        override fun createFromParcel(source: Parcel): NNNewsCommentInfo =
                                NNNewsCommentInfo(source)
                        override fun newArray(size: Int): Array<NNNewsCommentInfo?> = arrayOfNulls(size)
                }
        }
}
