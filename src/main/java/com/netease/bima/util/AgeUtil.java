/*
 * Turns a yyyy-MM-dd birthday into an age in whole years, as a string. Empty input returns an
 * empty string, and so does text that fails to parse.
 */
package com.netease.bima.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgeUtil {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 给定一个生日计算年龄范法
     */
    public static String calculateAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            Date birthdayDate = DATE_FORMAT.parse(birthday);
            Calendar today = Calendar.getInstance();
            Calendar tempC = Calendar.getInstance();
            tempC.setTime(birthdayDate);
            // Years are subtracted, less one if this year's month and day of the birthday
            // have not yet arrived.
            int age = today.get(Calendar.YEAR) - tempC.get(Calendar.YEAR);
            // Example: with a year difference of 24, a birth month-day of 05-20 and today at
            // 05-19, the day check lowers the age to 23.
            if (today.get(Calendar.MONTH) < tempC.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == tempC.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < tempC.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            sb.append(age);
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields the empty builder when parsing failed, and it also
            // swallows any other exception thrown in the try.
            return sb.toString();
        }
    }
}
