/*
 * Carries a vertical position and an Int type, and is Serializable.
 */
package com.netease.nnfeedsui.data.model

import java.io.Serializable

data class NNGuideParam(val positionY: Float, val type: Int) : Serializable
