/*
 * Holds one ad record as plain public fields, with the nested AdNative and AdThumbnailInfo types
 * for the "native" block. toNewsInfo copies a subset of these fields into a new NNNewsInfo, so an
 * ad can be shown through the news item model.
 */
package com.netease.nnfeedsui.data.model.ad;

import com.google.gson.annotations.SerializedName;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNThumbnailInfo;

import java.util.ArrayList;

public class NNAdInfo {

    public String targetUrl;
    public String mainTitle;
    public String subTitle;
    public int adType;
    public String desc;
    /**
     * native is a reserved word in Java, so the field takes another name and the Gson annotation
     * maps the JSON key onto it.
     */
    @SerializedName("native")
    public AdNative adNative;
    public String video;
    public String showTime;
    public long expiredTime;
    public String adSize;
    public String downloadAppIcon;
    public String downloadAppName;
    public String downloadSize;
    public int style;
    public ArrayList<String> largeImgs;
    public String adId;
    public String doUrl;
    public String dfUrl;
    public ArrayList<String> exposeUrls;
    public ArrayList<String> clickUrls;
    public String dsUrl;
    public String diUrl;
    public String deepLink;

    public class AdNative {
        public String desc;
        public String title;
        public String logo;
        public AdThumbnailInfo icon;
        public ArrayList<AdThumbnailInfo> images;
        public String video;
    }

    public class AdThumbnailInfo {
        public String url;
        public int w;
        public int h;
    }

    /**
     * Copies fields one to one, with renames: adId fills both infoId and adId, mainTitle becomes
     * title, and source becomes infoType. Fields such as style, video, doUrl and adNative are not
     * carried into the result.
     */
    public NNNewsInfo toNewsInfo(String source) {
        NNNewsInfo newsInfo = new NNNewsInfo();
        newsInfo.infoType = source;
        newsInfo.infoId = adId;
        newsInfo.title = mainTitle;
        newsInfo.subTitle = subTitle;
        newsInfo.targetUrl = targetUrl;
        newsInfo.adType = adType;
        newsInfo.desc = desc;
        newsInfo.expiredTime = expiredTime;
        newsInfo.adSize = adSize;
        newsInfo.downloadAppIcon = downloadAppIcon;
        newsInfo.downloadAppName = downloadAppName;
        newsInfo.downloadSize = downloadSize;
        newsInfo.adId = adId;
        // largeImgs may be null, in which case no thumbnails are added. Each URL becomes a thumbnail
        // with only url set, appended to imgList.
        for (String url: largeImgs != null ? largeImgs : new ArrayList<String>()) {
            NNThumbnailInfo infoUrl = new NNThumbnailInfo();
            infoUrl.url = url;
            newsInfo.imgList.add(infoUrl);
        }

        // The click and expose lists are assigned by reference, not copied, so a change to either
        // list shows up in both objects.
        newsInfo.clickUrls = clickUrls;
        newsInfo.exposeUrls = exposeUrls;

        newsInfo.deepLink = deepLink;

        return newsInfo;    }
}
