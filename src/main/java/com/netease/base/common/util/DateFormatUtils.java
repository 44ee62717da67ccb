/*
 * Formats timestamps and date-time strings into display text, mostly Chinese labels, using the
 * shared SimpleDateFormat constants below. formatSmartTime and the two relative-date methods each
 * build midnight boundaries for today, yesterday and the day before from the default Calendar,
 * then test the target against them from newest to oldest to pick a label. Same-day results are
 * handed to formatTimeOfDay or formatMinutesAgo. The string-input methods parse with the
 * "yyyy-MM-dd HH:mm:ss" pattern and check the result against the current time.
 */
package com.netease.base.common.util;

import com.netease.nnfeedsui.util.InvestTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期，时间工具类
 */
public class DateFormatUtils {

    /**
     * These are shared static instances that use the default locale and time zone, so changing a
     * pattern changes the output of every caller that uses it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat shortYearDateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * "hh" shows hours 1–12 and "KK" shows hours 0–11, so 13:05 prints as "01:05" with hh, and
     * 00:30 prints as "00:30" with KK.
     */
    public static final SimpleDateFormat hour12MinuteFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat hourMinuteKFormat = new SimpleDateFormat("KK:mm", Locale.getDefault());
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    public static final SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    public static final SimpleDateFormat chineseShortMonthDayFormat = new SimpleDateFormat("M月d日", Locale.getDefault());
    public static final SimpleDateFormat chineseFullDateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
    public static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Integer division drops the milliseconds, so 1,699,999 ms becomes 1,699 seconds.
     */
    public static int getCurrentTimeSeconds() {
        return (int) (new Date().getTime() / 1000);
    }

    /**
     * The boxed Long is unboxed by the Date constructor, so a null timestamp throws
     * NullPointerException.
     */
    public static String formatDateTime(Long timestamp) {
        return dateTimeFormat.format(new java.util.Date(timestamp));
    }

    public static String formatHourMinute(long timestamp) {
        Date date = new Date(timestamp);
        String dateText = hourMinuteFormat.format(date);
        // An exact midnight prints as "24:00"; 00:05 still prints as "00:05".
        if (dateText.equals("00:00")) {
            dateText = "24:00";
        }
        return dateText;
    }


    /**
     * 提供多种样式的时间格式
     */
    public enum DisplayMode {
        SHORT, LONG, ADAPTIVE
    }

    /**
     * 获取智能的时间格式（今天、昨天、上午 00:00、星期一、yyyy/M/d 等）
     *
     * @param timestamp 时间戳
     * @param mode      时间显示形式
     * @return 时间显示格式
     */
    public static String formatSmartTime(long timestamp, DisplayMode mode) {
        Date today = new Date();
        Date yesterday, beforeYesterday, target;

        target = new Date(timestamp);

        // getInstance starts from the current time, and the four set calls truncate it to today's
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date todayStart = calendar.getTime();
        // The yesterday and day-before boundaries subtract fixed 24-hour spans from today's
        // midnight.
        yesterday = new Date(todayStart.getTime() - 24 * 60 * 60 * 1000);
        beforeYesterday = new Date(yesterday.getTime() - 24 * 60 * 60 * 1000);


        String smartDate = "";
        boolean isFullDate = false;
        // Any target at or after today's midnight, including a future one, counts as today.
        if (!target.before(todayStart)) {
            smartDate = "今天";
        } else if (!target.before(yesterday)) {
            smartDate = "昨天";
        } else if (!target.before(beforeYesterday)) {
            smartDate = "前天";
        } else if (isSameWeek(target, today)) {
            smartDate = getWeekdayName(target);
        } else {
            // SHORT uses the unpadded yyyy/M/d pattern; the other modes use zero-padded
            // yyyy-MM-dd.
            smartDate = (mode == DisplayMode.SHORT) ? slashDateFormat.format(target) :
                    dateFormat.format(target);
            isFullDate = true;
        }
        String hourMinute = hourMinuteFormat.format(target);

        // SHORT replaces only today's label with a period and time, so 14:30 today becomes "下午
        // 02:30" and other labels stay date-only. LONG appends HH:mm to every label. ADAPTIVE
        // appends it only to full dates.
        switch (mode) {
            case SHORT:
                if (!target.before(todayStart)) {
                    smartDate = formatTimeOfDay(target);
                }
                break;
            case LONG:
                smartDate = smartDate + " " + hourMinute;
                break;
            case ADAPTIVE:
                if (isFullDate) {
                    smartDate = smartDate + " " + hourMinute;
                }
                break;
        }
        return smartDate;
    }


    /**
     * @return 根据给定时间所在的时间区间，返回 上午，下午，晚上，凌晨
     */
    public static String formatTimeOfDay(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // The ranges split HOUR_OF_DAY 0–23 into four bands. Morning bands use KK and afternoon
        // bands use hh, so 00:10 gives "凌晨 00:10", 11:15 gives "上午 11:15" and 12:15 gives "下午
        // 12:15".
        if (hour >= 0 && hour < 6) {
            return "凌晨 " + hourMinuteKFormat.format(date);
        } else if (hour >= 6 && hour < 12) {
            return "上午 " + hourMinuteKFormat.format(date);
        } else if (hour >= 12 && hour < 18) {
            return "下午 " + hour12MinuteFormat.format(date);
        } else if (hour >= 18 && hour < 24) {
            return "晚上 " + hour12MinuteFormat.format(date);
        }
        return "";
    }

    public static String getWeekdayName(Date date) {
        String weeks[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar mCal = Calendar.getInstance();
        mCal.setTime(date);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes the
        // Sunday-first array.
        int w = mCal.get(Calendar.DAY_OF_WEEK) - 1;

        return weeks[w];
    }


    /**
     * WEEK_OF_YEAR is compared when both dates are in the same year. It is also compared when the
     * years differ by one and the earlier date is in December, so a late-December day numbered
     * week 1 can match an early-January day in week 1. Week boundaries follow the default
     * Calendar's first day of week.
     */
    public static boolean isSameWeek(Date a, Date b) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(a);
        c2.setTime(b);

        int yearDiff = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);

        if (yearDiff == 0) {
            return c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
        } else if (1 == yearDiff && Calendar.DECEMBER == c2.get(Calendar.MONTH)) {
            return c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
        } else if (-1 == yearDiff && Calendar.DECEMBER == c1.get(Calendar.MONTH)) {
            return c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
        }

        return false;
    }

    /**
     * A string that fails to parse returns false. Otherwise the result is true only when the
     * parsed instant is strictly after now.
     */
    public static boolean isFuture(String dateTime) {
        Date date = null;
        try {
            date = dateTimeFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Calendar time = Calendar.getInstance();
        time.setTime(date);
        return time.after(Calendar.getInstance());
    }

    public static String formatTimeUntil(String dateTime) {

        Date date = null;
        try {
            date = dateTimeFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        Calendar time = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        time.setTime(date);

        // Only the hour and minute fields are compared, and one extra minute is subtracted. For a
        // target of 15:10 with now at 13:40, min = 10 − 40 − 1 = −31, which becomes 29 with hour 2
        // − 1 = 1, giving 1 hour and 29 minutes before formatting.
        int min = time.get(Calendar.MINUTE) - now.get(Calendar.MINUTE) - 1;
        int hour = time.get(Calendar.HOUR_OF_DAY) - now.get(Calendar.HOUR_OF_DAY);
        if (min < 0) {
            min += 60;
            hour--;
        }
        return InvestTextUtils.helper.formatTwoDigits((long) hour) + "小时" + InvestTextUtils.helper.formatTwoDigits((long) min)
                + "分";
    }

    public static Calendar parseCalendar(String dateTime) {
        Date date = null;
        try {
            date = dateTimeFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The returned Calendar is a new default instance set to the parsed instant.
        Calendar result = Calendar.getInstance();
        result.setTime(date);
        return result;
    }

    public static String formatRelativeDate(long timestamp) {
        // This passes the MM-dd and yy-MM-dd formats through to the callee.
        return formatRelativeDateWithFallback(timestamp, monthDayFormat, shortYearDateFormat);
    }

    /**
     * 按照相对日期的模式去显示时间
     * <p>
     * (1)今天5分钟内显示刚刚，1小时内显示x分钟前，其余显示1小时前
     * (2)昨天、前天显示 昨天/前天 加时分
     * (3)更早的时间显示3天前
     * </p>
     *
     * @param timestamp    需要显示时间的时间戳，为0时取当前时间
     * @param fullFormat   未使用
     * @param fallbackFull 未使用
     * @return 相对时间文本
     */
    public static String formatRelativeDateWithFallback(long timestamp, SimpleDateFormat fullFormat,
                                                        SimpleDateFormat fallbackFull) {

        // A zero timestamp becomes now, which then renders as "刚刚".
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        /** 需要显示时间的时间戳 */
        Calendar target = Calendar.getInstance(Locale.getDefault());
        target.setTimeInMillis(timestamp);
        /** 当前时间 */
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.setTime(new Date());
        /** 今天时间的00:00 */
        Calendar todayStart = Calendar.getInstance(Locale.getDefault());
        // set(year, month, day, h, m, s) leaves the milliseconds taken from getInstance, which is
        // why the next statement clears them.
        todayStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // 毫秒置0
        todayStart.set(Calendar.MILLISECOND, 0);
        /** 昨天时间的00:00 */
        Calendar yesterdayStart = Calendar.getInstance(Locale.getDefault());
        yesterdayStart.setTimeInMillis(todayStart.getTimeInMillis() - 24 * 60 * 60 * 1000);

        /** 前天时间的00:00 */
        Calendar threedaysStart = Calendar.getInstance(Locale.getDefault());
        threedaysStart.setTimeInMillis(yesterdayStart.getTimeInMillis() - 24 * 60 * 60 * 1000);

        String formatedDate;
        // The today branch also catches future targets, because only before() is tested.
        if (!target.before(todayStart)) {// 如果是今天
            formatedDate = formatMinutesAgo(target, today);
        } else if (!target.before(yesterdayStart)) {// 如果是昨天
            // No space separates the label from the time, for example "昨天08:15", unlike
            // formatSmartTime.
            formatedDate = "昨天" + hourMinuteFormat.format(target.getTime());
        } else if (!target.before(threedaysStart)) {// 前天
            formatedDate = "前天" + hourMinuteFormat.format(target.getTime());
        } else {// 其他
            // Every target before the day-before midnight gets the same text, however old it is.
            formatedDate = "3天前";
        }

        return formatedDate;
    }

    public static String formatRelativeDateFull(long timestamp) {
        // Targets older than three days use MM-dd in the current year and yy-MM-dd for earlier
        // years.
        return formatRelativeDateOrFormat(timestamp, monthDayFormat, shortYearDateFormat);
    }

    /**
     * 按照相对日期的模式去显示时间，超过三天时按给定的格式显示
     *
     * @param timestamp      需要显示时间的时间戳，为0时取当前时间
     * @param fullFormat     当年时间格式化对象
     * @param otherYearraull 隔年时间格式化对象
     * @return 格式化后的时间文本
     */
    public static String formatRelativeDateOrFormat(long timestamp, SimpleDateFormat fullFormat,
                                                    SimpleDateFormat otherYearraull) {

        String formatedDate;

        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        /** 需要显示时间的时间戳 */
        Calendar target = Calendar.getInstance(Locale.getDefault());
        target.setTimeInMillis(timestamp);
        /** 当前时间 */
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.setTime(new Date());
        /** 今天时间的00:00 */
        Calendar todayStart = Calendar.getInstance(Locale.getDefault());
        todayStart.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // 毫秒置0
        todayStart.set(Calendar.MILLISECOND, 0);
        /** 昨天时间的00:00 */
        Calendar yesterdayStart = Calendar.getInstance(Locale.getDefault());
        yesterdayStart.setTimeInMillis(todayStart.getTimeInMillis() - 24 * 60 * 60 * 1000);

        /** 前天时间的00:00 */
        Calendar threedaysStart = Calendar.getInstance(Locale.getDefault());
        threedaysStart.setTimeInMillis(yesterdayStart.getTimeInMillis() - 24 * 60 * 60 * 1000);

        if (!target.before(todayStart)) {// 今天午夜到现在
            formatedDate = formatMinutesAgo(target, today);
        } else if (!target.before(yesterdayStart)) {// 昨天
            formatedDate = "昨天" + hourMinuteFormat.format(target.getTime());
        } else if (!target.before(threedaysStart)) {// 前天
            formatedDate = "前天" + hourMinuteFormat.format(target.getTime());
        } else {// 超过三天
            Calendar thisYearStart = Calendar.getInstance(Locale.getDefault());
            // Month 0 is January, so this is midnight on January 1 of the current year.
            thisYearStart.set(today.get(Calendar.YEAR), 0, 1, 0, 0, 0);
            // 毫秒置0
            thisYearStart.set(Calendar.MILLISECOND, 0);
            if (!target.before(thisYearStart)) {// 今年
                formatedDate = fullFormat.format(target.getTime());
            } else {// 隔年
                formatedDate = otherYearraull.format(target.getTime());
            }
        }
        return formatedDate;
    }

    private static String formatMinutesAgo(Calendar target, Calendar today) {
        String formatedDate;
        // sub is now minus the target. A future target makes it negative, which falls into the
        // "刚刚" case.
        long sub = today.getTimeInMillis() - target.getTimeInMillis();
        if (sub < 5 * 60 * 1000) {// 5分钟内
            formatedDate = "刚刚";
        } else if (sub < 60 * 60 * 1000) {// 一小时内
            // Whole minutes are truncated, so 17 min 40 s gives "17分钟前". Anything from one hour up
            // to midnight reads "1小时前".
            formatedDate = sub / 60 / 1000 + "分钟前";
        } else {// 大于一小时
            formatedDate = "1小时前";
        }
        return formatedDate;
    }
}
