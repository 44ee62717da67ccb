/*
 * Supplies reusable Function converters between Boolean, Long and String, plus a helper that
 * negates a Boolean LiveData. Booleans are written as the strings "1" and "0", and parsing treats
 * any nonzero integer as true.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

public class Converters {

    public static Function<Boolean, String> boolToString = new Function<Boolean, String>() {
        @Override
        public String apply(Boolean b) {
            return format(b);
        }

        public String format(Boolean b) {
            // Null is written as "0", so null and false serialize the same.
            return b != null ? (b ? "1" : "0") : "0";
        }
    };

    public static Function<Long, String> longToString = new Function<Long, String>() {
        @Override
        public String apply(Long l) {
            return format(l);
        }

        public String format(Long l) {
            // A null Long goes through String.valueOf(Object) and yields the text "null" rather
            // than throwing.
            return String.valueOf(l);
        }
    };

    public static Function<String, Boolean> stringToBoolean = new Function<String, Boolean>() {
        @Override
        public Boolean apply(String s) {
            return parse(s);
        }

        public Boolean parse(String s) {
            Boolean result = null;

            try {
                // Any parse failure, including null or "true", leaves the result null. For
                // example, "2" gives true and "0" gives false.
                result = Integer.parseInt(s) != 0;
            } catch (Throwable th) {
                // IGNORE IT
            }

            return result;
        }
    };

    public static Function<String, Long> stringToLong = new Function<String, Long>() {
        @Override
        public Long apply(String s) {
            return parse(s);
        }

        public Long parse(String s) {
            Long result;

            // Empty, null or unparsable input all give 0 and never null, so callers cannot tell
            // "0" apart from bad input.
            if (TextUtils.isEmpty(s)) {
                result = 0l;
            } else {
                try {
                    result = Long.valueOf(s);
                } catch (Throwable th) {
                    result = 0l;
                }
            }

            return result;
        }

    };

    public static Function<Boolean, Boolean> negateBoolean = new Function<Boolean, Boolean>() {
        @Override
        public Boolean apply(Boolean b) {
            return negate(b);
        }

        public Boolean negate(Boolean b) {
            // Null stays null instead of being flipped to true.
            return b != null ? !b : null;
        }
    };

    public static LiveData<Boolean> negateLiveData(LiveData<Boolean> src) {
        // Each emitted value passes through negateBoolean, so a null source value stays null.
        return Transformations.map(src, negateBoolean);
    }

    public static Boolean negate(Boolean b) {
        return negateBoolean.apply(b);
    }
}
