/*
 * Formats media durations as clock strings and message timestamps as day-relative labels.
 * Timestamps resolve to today, yesterday, the day before, a weekday in the same week, a month-day
 * date in the same year, or a year-month-day date otherwise. Every label except today's is
 * followed by a space and a 24-hour time.
 */
package com.netease.bima.timeline.b;

import im.yixin.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public static final SimpleDateFormat monthDayFormat
            = new SimpleDateFormat("MM-dd", Locale.getDefault());

    public static final SimpleDateFormat yearMonthDayFormat
            = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());

    /**
     * Takes seconds. Minutes are always two digits and hours appear only from 3600 on. Examples: 5
     * gives "00:05", 75 gives "01:15", 3725 gives "1:02:05".
     */
    public static StringBuilder formatDuration(int duration) {
        int sec = duration >= 60 ? duration % 60 : duration;
        // Below an hour, minutes are the whole quotient; from an hour on they wrap modulo 60
        // because hours carry the rest.
        int min = (duration >= 60 && duration < 3600) ? duration / 60 : (duration >= 3600 ? duration / 60 % 60 : 0);
        int hour = duration >= 3600 ? duration / 3600 : 0;

        StringBuilder content = new StringBuilder();
        if (sec >= 10) {
            content.append(":").append(sec);
        } else {
            content.append(":0").append(sec);
        }
        content.insert(0, min);
        if (min < 10) {
            content.insert(0, 0);
        }
        if (hour > 0) {
            content.insert(0, ":").insert(0, hour);
        }
        return content;
    }

    /**
     * A zero time is treated as now.
     */
    public static String formatTimestamp(long time) {
        if (time == 0L) {
            time = System.currentTimeMillis();
        }
        Calendar chatTime = Calendar.getInstance(Locale.getDefault());
        chatTime.setTimeInMillis(time);

        Calendar nowCalendar = Calendar.getInstance(Locale.getDefault());
        nowCalendar.setTime(new Date());

        // Today starts at local midnight. Yesterday and the day before are found by subtracting 24
        // hours from it, and each case checks "not before" that boundary, newest first.
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH)
                , nowCalendar.get(Calendar.DATE), 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);

        Calendar yesterday = Calendar.getInstance(Locale.getDefault());
        yesterday.setTimeInMillis(today.getTimeInMillis() - 24 * 60 * 60 * 1000);

        Calendar dayBeforeYesterday = Calendar.getInstance(Locale.getDefault());
        dayBeforeYesterday.setTimeInMillis(yesterday.getTimeInMillis() - 24 * 60 * 60 * 1000);

        String dayDescription;

        if (!chatTime.before(today)) { // today
            // Today's label comes from TimeUtil.sameDay alone, without the time suffix added
            // below.
            dayDescription = TimeUtil.sameDay(chatTime, nowCalendar);
        } else {
            if (!chatTime.before(yesterday)) { // yesterday
                dayDescription = "昨天";
            } else if (!chatTime.before(dayBeforeYesterday)) { // day before yesterday
                dayDescription = "前天";
            } else if (TimeUtil.isSameWeekDates(chatTime, nowCalendar)) {
                dayDescription = TimeUtil.getWeekOfDate(chatTime);
            } else {
                // Start of the current year, used to choose between the month-day and
                // year-month-day formats.
                Calendar sameYearCalendar = Calendar.getInstance(Locale.getDefault());
                sameYearCalendar.set(nowCalendar.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                sameYearCalendar.set(Calendar.MILLISECOND, 0);

                if (!chatTime.before(sameYearCalendar)) { // same year
                    dayDescription = monthDayFormat.format(chatTime.getTime());
                } else {
                    dayDescription = yearMonthDayFormat.format(chatTime.getTime());
                }
            }
            dayDescription = dayDescription + " " + TimeUtil.TIME_24_SDF.format(time);
        }
        return dayDescription;
    }

}
