/*
 * Describes one user row in the Room table "user", keyed by userId, and converts it to an NNUser;
 * img must still be passed to the constructor but is not stored.
 */
package com.netease.nnfeedsui.data.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "user")
data class NNSimpleUser constructor(
        @PrimaryKey
        val userId: String,
        val accountName: String,
        var nickName: String,
        val officialId: String?,
        var officialName: String?,
        val appUserId: String,
        @Ignore
        val img: NNThumbnailInfo

) : Serializable {

    /**
     * 转换为 [NNUser]
     */
    fun toNNUser(): NNUser {
        val user = NNUser()
        user.account = accountName
        user.avatar = img.url
        // The NNUser's userId comes from appUserId, not from this entity's primary key userId.
        user.userId = appUserId
        user.nickName = nickName
        user.telPhone = null
        return user
    }

}
