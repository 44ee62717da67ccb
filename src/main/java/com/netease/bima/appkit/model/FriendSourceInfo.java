/*
 * Serializable holder for where a friend add came from: a numeric source type, an optional detail
 * string, and getFromTag, which turns the type into a tag string.
 */
package com.netease.bima.appkit.model;

import java.io.Serializable;

public class FriendSourceInfo implements Serializable{

    /**
     * 加好友来源type
     */
    private int sourceType = 0;
    /**
     * 加好友来源的详细信息
     */
    private String sourceDetail;


    public FriendSourceInfo() {
    }

    /**
     * sourceDetail stays null with this constructor.
     */
    public FriendSourceInfo(int sourceType) {
        this.sourceType = sourceType;
    }

    public FriendSourceInfo(int sourceType, String sourceDetail) {
        this.sourceType = sourceType;
        this.sourceDetail = sourceDetail;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceDetail() {
        return sourceDetail;
    }

    public void setSourceDetail(String sourceDetail) {
        this.sourceDetail = sourceDetail;
    }

    /* 返回来源对应的tag */
    public String getFromTag() {
        // Types 7, 8, 16, 6 and 0, and any value not listed, leave the tag null; types 4 and 17
        // share from_timeline.
        String fromTag = null;
        switch (getSourceType()) {
            case 7:
                break;
            case 19:
                fromTag = "from_chats";
                break;
            case 1:
                fromTag = "from_p2p";
                break;
            case 2:
                fromTag = "from_group";
                break;
            case 4:
            case 17:
                fromTag = "from_timeline";
                break;
            case 8:
                break;
            case 18:
                fromTag = "from_homepage";
                break;
            case 16:
                break;
            case 15:
                fromTag = "from_recommend";
                break;
            case 11:
                fromTag = "from_friend";
                break;
            case 9:
                fromTag = "from_fans";
                break;
            case 13:
                fromTag = "from_details";
                break;
            case 6:
                break;
            case 10:
                fromTag = "from_follow";
                break;
            case 0:
                break;
        }

        return fromTag;
    }
}
