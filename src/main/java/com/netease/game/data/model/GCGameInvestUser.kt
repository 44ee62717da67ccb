/*
 * Wraps only the Long id of a game investment user.
 */
package com.netease.game.data.model

data class GCGameInvestUser(
    val id: Long,
)
