/*
 * Red-pack state of a game: numeric status, description and label.
 */
package com.netease.game.data.model

data class GCRedPackStatus(
        val status : Int,
        val desc : String,//描述
        val label : String
)
