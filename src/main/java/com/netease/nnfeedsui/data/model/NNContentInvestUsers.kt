/*
 * One investor's entry, where Gson maps the JSON "id" to investId and "yield" to myProfit; it
 * implements Serializable for Java serialization.
 */
package com.netease.nnfeedsui.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NNContentInvestUsers(
        @SerializedName("id")
        val investId: Int,
        val investAmount: Int,
        @SerializedName("yield")
        val myProfit: Double,
        val createTime: Long,
        val user: NNSimpleUser
): Serializable
