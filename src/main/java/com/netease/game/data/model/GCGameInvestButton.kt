/*
 * Carries a button's clickable flag and label; both fields are mutable.
 */
package com.netease.game.data.model

data class GCGameInvestButton(
    var clickable: Boolean,
    var buttonText: String
)
