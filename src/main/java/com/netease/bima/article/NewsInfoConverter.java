/*
 * Builds an ArticleInfo from a feeds-SDK NNNewsInfo, field by field as listed.
 */
package com.netease.bima.article;

import com.netease.bima.article.model.ArticleInfo;
import com.netease.nnfeedsui.data.model.NNNewsInfo;

import java.io.Serializable;

/**
 * 新闻转换成文章
 */

public class NewsInfoConverter {

    /**
     * Returns null for null or for anything that is not an NNNewsInfo. For an NNNewsInfo, author
     * must be non-null, since its user id is read.
     */
    public static ArticleInfo toArticleInfo(Serializable serializable) {
        ArticleInfo newsInfo = null;
        if (serializable instanceof NNNewsInfo) {
            NNNewsInfo nnNewsInfo = (NNNewsInfo) serializable;
            newsInfo = new ArticleInfo();
            newsInfo.id = nnNewsInfo.id;
            newsInfo.time = nnNewsInfo._scene;
            newsInfo.summary = nnNewsInfo.alg;
            newsInfo.url = nnNewsInfo.author.getUserId();
            newsInfo.title = nnNewsInfo.infoId;
            newsInfo.cover = nnNewsInfo.summary;
            newsInfo.author = nnNewsInfo.title;
            newsInfo.type = nnNewsInfo.infoType;
        }
        return newsInfo;
    }

}
