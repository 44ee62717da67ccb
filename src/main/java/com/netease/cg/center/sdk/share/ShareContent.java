/*
 * Share payload holding a title, text, thumbnail URL and link, parsed from JSON.
 */
package com.netease.cg.center.sdk.share;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * desc   : 分享内容
 * </pre>
 */
public class ShareContent {
    private String title;
    private String content;
    private String thumbUrl;
    private String url;

    /**
     * The object is created before the keys are read, so a missing key leaves a partly filled
     * object rather than null. Note that the thumbnail key is all lower case. Only text that is
     * not a JSON object returns null. Example: {"title":"t"} gives title t and the other three
     * fields null.
     */
    public static ShareContent fromJson(String json) {
        ShareContent content = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            content = new ShareContent();
            content.title = jsonObject.getString("title");
            content.content = jsonObject.getString("content");
            content.thumbUrl = jsonObject.getString("thumburl");
            content.url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public String toString() {
        return "NCGShareContent{" +
                "mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mThumbUrl='" + thumbUrl + '\'' +
                ", mUrl='" + url + '\'' +
                '}';
    }
}
