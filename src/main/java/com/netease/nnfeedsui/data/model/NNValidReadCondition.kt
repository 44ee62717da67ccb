/*
 * A view counts as valid only when both mutable flags, enough time and half the content, are true.
 */
package com.netease.nnfeedsui.data.model

/**
 * 判断浏览是否有效的条件
 * 1.是否阅读时间足够
 * 2.是否阅读范围超过一半
 */
data class NNValidReadCondition(
        var isReadEnoughTime: Boolean,
        var isHalfContentRead: Boolean
){
    /**
     * 两个条件都满足时有效
     */
    fun isAllValid():Boolean{
        return isHalfContentRead && isReadEnoughTime
    }
}
