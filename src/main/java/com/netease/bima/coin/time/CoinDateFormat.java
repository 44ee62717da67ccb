/*
 * Formats timestamps for coin records as relative day labels plus 24-hour time, using the device's
 * default time zone.
 */
package com.netease.bima.coin.time;

import im.yixin.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class CoinDateFormat {
    public static String formatRelativeDay(long timeStamp) {
        Date compareDate = new Date(timeStamp);
        Date now = new Date();

        Calendar calendar = Calendar.getInstance();
        // Truncates the current time to local midnight to get the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date today = calendar.getTime();
        // Steps back 86,400,000 ms from midnight; the product fits in an int.
        Date yesterday = new Date(today.getTime() - 1000 * 60 * 60 * 24);
        Date theDayBeforeTermYesterday = new Date(yesterday.getTime() - 1000 * 60 * 60 * 24);
        // Anything at or after midnight today, including future times, is labelled today (今天);
        // then come yesterday (昨天) and the day before (前天).
        if (!compareDate.before(today)) {
            return "今天";
        }

        if (!compareDate.before(yesterday)) {
            return "昨天";
        }

        if (!compareDate.before(theDayBeforeTermYesterday)) {
            return "前天";
        }

        // Older dates in the current week show the weekday; everything else uses the month-day
        // format.
        if (TimeUtil.isSameWeekDates(compareDate, now)) {
            return TimeUtil.getWeekOfDate(compareDate);
        }

        if (TimeUtil.isSameMonth(timeStamp, now.getTime())) {
            return TimeUtil.MD_SDF.format(compareDate);
        }

        return TimeUtil.MD_SDF.format(compareDate);
    }

    public static String formatTime(long timeStamp) {
        return TimeUtil.TIME_24_SDF.format(timeStamp);
    }

    public static String formatDateTime(long timeStamp) {
        // Joins the day label and the time with a space.
        return formatRelativeDay(timeStamp) + " " + formatTime(timeStamp);
    }
}
