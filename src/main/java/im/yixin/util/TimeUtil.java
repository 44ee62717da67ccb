/*
 * Formats timestamps for display and compares days, weeks and months in the default time zone and
 * locale. getTimeShowString picks a label by how far the time is from now (today, yesterday,
 * earlier this week, this year, or older), and Style decides whether the time of day is added.
 * sameDay supplies the relative text for today, and weekStart gives the Monday-based week test.
 */
package im.yixin.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具
 */
public class TimeUtil {

    /**
     * 时间显示风格
     */
    public enum Style {
        /** 今天只显示时间，其余只显示日期 */
        SHORT,
        /** 日期加时间 */
        LONG,
        /** 一小时内显示“刚刚/N分钟前”，今天“N小时前”，其余同 SHORT */
        ADAPTIVE
    }

    /**
     * SimpleDateFormat is not thread-safe: these shared instances are for the main thread.
     */
    public static final SimpleDateFormat TIME_24_SDF = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static final SimpleDateFormat MD_SDF = new SimpleDateFormat("M月d日", Locale.getDefault());

    private static final SimpleDateFormat YMD_SDF = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());

    private static final SimpleDateFormat DATE_SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Indexed by DAY_OF_WEEK - 1, since Calendar numbers Sunday as 1.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static long getNow_millisecond() {
        return System.currentTimeMillis();
    }

    public static String getTimeShowString(long millis, Style style) {
        Calendar time = calendarOf(millis);
        Calendar now = Calendar.getInstance();

        if (isSameDay(time, now)) {
            // For today, ADAPTIVE gives relative text; SHORT and LONG both give only HH:mm.
            return style == Style.ADAPTIVE ? sameDay(time, now) : TIME_24_SDF.format(time.getTime());
        }

        String date;
        // A copy of now moved back one day; Calendar.add carries into the year, so on January 1
        // this is December 31.
        Calendar yesterday = calendarOf(now.getTimeInMillis());
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(time, yesterday)) {
            date = "昨天";
        } else if (time.before(now) && isSameWeekDates(time, now)) {
            date = getWeekOfDate(time);
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            date = MD_SDF.format(time.getTime());
        } else {
            date = YMD_SDF.format(time.getTime());
        }
        // SHORT and ADAPTIVE return the date part alone.
        return style == Style.LONG ? date + " " + TIME_24_SDF.format(time.getTime()) : date;
    }

    /**
     * 同一天内的时间描述：一分钟内“刚刚”，一小时内“N分钟前”，否则“N小时前”；晚于 now 的显示时间
     */
    public static String sameDay(Calendar time, Calendar now) {
        // Integer division truncates: 59 min 59 s gives "59分钟前", and 90 min gives "1小时前".
        long diff = now.getTimeInMillis() - time.getTimeInMillis();
        if (diff < 0) {
            return TIME_24_SDF.format(time.getTime());
        } else if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else {
            return diff / HOUR + "小时前";
        }
    }

    public static String format2ShortTime(long millis) {
        return getTimeShowString(millis, Style.SHORT);
    }

    /**
     * 日期分组用的日期串，如 "2018-06-01"
     */
    public static String getDateString(long millis) {
        return DATE_SDF.format(new Date(millis));
    }

    public static boolean isSameDay(long time1, long time2) {
        return isSameDay(calendarOf(time1), calendarOf(time2));
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar c1 = calendarOf(time1);
        Calendar c2 = calendarOf(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * 是否同一周（周一为一周的第一天）
     */
    public static boolean isSameWeekDates(Calendar c1, Calendar c2) {
        // Compares the Monday-midnight millis of both dates, which are equal only within the same
        // week.
        return weekStart(c1) == weekStart(c2);
    }

    public static boolean isSameWeekDates(Date date1, Date date2) {
        return isSameWeekDates(calendarOf(date1.getTime()), calendarOf(date2.getTime()));
    }

    public static String getWeekOfDate(Calendar calendar) {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekOfDate(Date date) {
        return getWeekOfDate(calendarOf(date.getTime()));
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        // Both fields are needed, since the same day-of-year in different years is a different
        // day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 该日所在周的周一零点
     */
    private static long weekStart(Calendar calendar) {
        Calendar c = calendarOf(calendar.getTimeInMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK: SUNDAY = 1 ... SATURDAY = 7; Monday goes back 0 days, Sunday 6
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_YEAR, -back);
        return c.getTimeInMillis();
    }

    private static Calendar calendarOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
