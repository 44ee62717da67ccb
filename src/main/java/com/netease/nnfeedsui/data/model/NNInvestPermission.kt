/*
 * Carries an optional status code and message, and either may be null.
 */
package com.netease.nnfeedsui.data.model

data class NNInvestPermission(val code: Int?, val msg: String?) {

}
