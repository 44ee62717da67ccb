package com.netease.nnfeedsui.data.model;

import java.util.List;

/**
 * Payload of the article page's "browseImg" message: the page's images with their offsets and
 * the index of the tapped one.
 */
public class JsImgModel {
    private List<NNWebPicSetImage> imgInfos;
    private Integer current;

    public List<NNWebPicSetImage> getImgInfos() {
        return imgInfos;
    }

    public Integer getCurrent() {
        return current;
    }
}
