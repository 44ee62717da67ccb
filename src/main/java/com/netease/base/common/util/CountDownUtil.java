/*
 * Runs countdowns on Android's CountDownTimer and formats a remaining time as
 * hours:minutes:seconds. Callers use Companion.start2, or start2$default to fill in defaults. For
 * a non-positive duration it fires the callbacks at once. Otherwise it builds and starts a Ticker,
 * which forwards each tick and the finish to optional Kotlin function callbacks.
 */
package com.netease.base.common.util;

import android.os.CountDownTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 倒计时的简单实现
 */
public final class CountDownUtil {
    public static final Companion Companion = new Companion(null);

    /**
     * A timer that passes its tick and finish events to the optional callbacks. The duration and
     * interval are given twice: once to CountDownTimer and once kept in fields.
     */
    public static final class Ticker extends CountDownTimer {
        @Override
        public void onTick(long millisUntilFinished) {
            Function1 callback = this.onTick;
            if (callback != null) {
                Unit result = (Unit)callback.invoke(millisUntilFinished);
            }

        }

        @Override
        public void onFinish() {
            Function0 callback = this.onFinish;
            if (callback != null) {
                Unit result = (Unit)callback.invoke();
            }

        }

        Ticker(Function1 onTick, Function0 onFinish, long millisInFuture, long countDownInterval, long timerMillis, long timerInterval) {
            super(timerMillis, timerInterval);
            this.onTick = onTick;
            this.onFinish = onFinish;
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
        }

        final Function1 onTick;
        final Function0 onFinish;
        final long millisInFuture;
        final long countDownInterval;
    }

    public static final class Companion {
        /**
         * Fills in defaults from the mask bits: bit 2 sets the interval to 1000 ms, bit 4 drops
         * the tick callback and bit 8 drops the finish callback. millisInFuture always comes from
         * the argument. For example, mask 6 with 5000 ms ticks once a second with no tick
         * callback.
         */
        public static CountDownTimer start2$default(CountDownUtil.Companion companion, long millisInFuture, long countDownInterval, Function1 onTick, Function0 onFinish, int mask, Object marker) {
            if ((mask & 2) != 0) {
                countDownInterval = 1000L;
            }

            if ((mask & 4) != 0) {
                onTick = (Function1)null;
            }

            if ((mask & 8) != 0) {
                onFinish = (Function0)null;
            }

            return companion.start2(millisInFuture, countDownInterval, onTick, onFinish);
        }

        public final CountDownTimer start2(long millisInFuture, long countDownInterval, Function1<? super Long, Unit> onTick, Function0<Unit> onFinish) {
            CountDownTimer timer;
            // A zero or negative duration starts no timer. onTick gets 0, onFinish runs, and the
            // caller receives null instead of a timer to cancel.
            if (millisInFuture <= 0L) {
                if (onTick != null) {
                    Unit result = onTick.invoke(0L);
                }

                if (onFinish != null) {
                    Unit result = onFinish.invoke();
                }

                timer = null;
            } else {
                timer = (new Ticker(onTick, onFinish, millisInFuture, countDownInterval, millisInFuture, countDownInterval)).start();
            }

            return timer;
        }

        public final String formatMillis(long millisInFuture) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            // Minutes and seconds are remainders below the next unit, but hours are not capped at
            // 24. For example, 3,723,000 ms gives 1 h, 62 − 60 = 2 min and 3723 − 3720 = 3 s, so
            // "01:02:03".
            Object[] args = new Object[]{TimeUnit.MILLISECONDS.toHours(millisInFuture), TimeUnit.MILLISECONDS.toMinutes(millisInFuture) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisInFuture)), TimeUnit.MILLISECONDS.toSeconds(millisInFuture) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisInFuture))};
            String formatted = String.format("%02d:%02d:%02d", Arrays.copyOf(args, args.length));
            Intrinsics.checkExpressionValueIsNotNull((Object) formatted, "java.lang.String.format(format, *args)");
            return formatted;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
