package com.netease.nnfeedsui.data.model;

import java.io.Serializable;

/**
 * Serializable only, not Parcelable. Every URL starts null, and nothing here requires any of them
 * to be set.
 */
public class NNVideoCell implements Serializable {
    /**
     * 标清播放地址(标清 MP4)
     */
    public String mp4SdUrl;
    /**
     * 标清播放地址(标清 M3U8)
     */
    public String m3u8SdUrl;
    /**
     * 高清播放地址(高清 MP4)
     */
    public String mp4HdUrl;
    /**
     * 高清播放地址(高清 M3U8)
     */
    public String m3u8HdUrl;
    /**
     * 标清播放地址
     */
    public String sdUrl;
    /**
     * 高清播放地址
     */
    public String hdUrl;
    /**
     * 超清播放地址
     */
    public String shdUrl;
    /**
     * 视频时长
     */
    public int duration;
    /**
     * 视频大小
     */
    public int playsize;
    /**
     * 默认封面
     */
    public String cover;
    /**
     * 大图封面
     */
    public String largeCover;
}
