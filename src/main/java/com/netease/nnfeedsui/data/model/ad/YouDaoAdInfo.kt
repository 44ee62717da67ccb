/*
 * Turns an ad record into the feed's news model so it can be shown like an article. toNewsInfo
 * copies the id, click URL and title, puts each main image that is present into the image list,
 * and tags the result with the given type.
 */
package com.netease.nnfeedsui.data.model.ad

import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.NNThumbnailInfo

data class YouDaoAdInfo (
    val creativeid: Int,
    val clk: String,
    val clktrackers: List<String>,
    val imptracker: List<String>,
    val deeplink: String?,
    val dptrackers: String?,
    val ydAdType: Int,
    val styleName: String,
    val iconimage: String?,
    val mainimage: String?,
    val mainimage1: String?,
    val mainimage2: String?,
    val text: String?,
    val title: String?,
    val appName: String?,
    val packageName: String?
) {
    fun toNewsInfo(type: String): NNNewsInfo {
        return NNNewsInfo().apply {
            // The numeric creative id becomes the string id, so 42 becomes "42".
            this.infoId = creativeid.toString()
            this.targetUrl = clk
            // Qualified because a bare title inside apply would mean the NNNewsInfo's own title.
            this.title = this@YouDaoAdInfo.title
            // Images are added in the order mainimage, mainimage1, mainimage2, and null ones are
            // skipped, so with only mainimage2 set the list holds one entry.
            imgList = ArrayList<NNThumbnailInfo>().apply {
                mainimage?.let {
                    NNThumbnailInfo().apply {
                        url = mainimage
                        add(this)
                    }
                }
                mainimage1?.let {
                    NNThumbnailInfo().apply {
                        url = mainimage1
                        add(this)
                    }
                }
                mainimage2?.let {
                    NNThumbnailInfo().apply {
                        url = mainimage2
                        add(this)
                    }
                }
            }
            infoType = type
        }
    }
}
