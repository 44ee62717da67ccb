package com.netease.bima.media;

public interface HasDuration {

    /**
     * The id that FeedTimelineAdapter, which has stable ids, returns as the item's id.
     */
    long getStableId();

}
