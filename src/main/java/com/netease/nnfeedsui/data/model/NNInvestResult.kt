package com.netease.nnfeedsui.data.model

//获奖信息
data class NNInvestResult(var awardAmount: Double?,
                          var awardTime: Long?)
