/*
 * Buckets media items by the date string of their modified time. The LinkedHashMap keeps buckets
 * in the order each date first appears, and items keep their input order within a bucket, so a
 * time-sorted list yields time-sorted groups.
 */
package com.netease.bima.util;

import im.yixin.util.TimeUtil;

import com.netease.bima.media.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DateGroupUtil {

    public static Map<String, List<MediaItem>> groupByDate(List<MediaItem> mediaItemList) {
        Map<String, List<MediaItem>> results = new LinkedHashMap<>();
        for (int i = 0; i < mediaItemList.size(); i++) {
            MediaItem mediaItem = mediaItemList.get(i);
            String date = TimeUtil.getDateString(mediaItem.getModifiedTime());
            List<MediaItem> items = results.get(date);
            if (items != null) {
                items.add(mediaItem);
            } else {
                items = new ArrayList<>(1);
                items.add(mediaItem);
                results.put(date, items);
            }
        }
        return results;
    }
}
