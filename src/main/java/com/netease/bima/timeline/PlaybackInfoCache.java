/*
 * Process-wide cache of PlaybackInfo keyed by tweet id, held in a lazily created singleton. reset
 * drops the instance, so the next getInstance builds an empty cache.
 */
package com.netease.bima.timeline;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import im.ene.toro.media.PlaybackInfo;

import java.util.Map;

public class PlaybackInfoCache {

    public PlaybackInfoCache() {
        playbackInfos = new ArrayMap<>();
        positions = new ArrayMap<>();
    }

    private Map<String, PlaybackInfo> playbackInfos;
    private Map<String, Integer> positions;

    public static PlaybackInfoCache instance;

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static PlaybackInfoCache getInstance() {
        if(instance == null) {
            instance = new PlaybackInfoCache();
        }
        return instance;
    }

    /**
     * Code that still holds the old instance keeps using the old cache.
     */
    public synchronized static void reset() {
        instance = null;
    }

    /**
     * Putting the same tweet id again replaces the earlier info.
     */
    public void put(String tweetId, @NonNull PlaybackInfo playbackInfo) {
        playbackInfos.put(tweetId, playbackInfo);
    }

    public PlaybackInfo get(String tweetId) {
        return playbackInfos.get(tweetId);
    }
}
