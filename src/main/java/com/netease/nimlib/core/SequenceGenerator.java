/*
 * Hands out short ids from one shared atomic counter: retry calls get 2 to 999 and other calls get
 * 1000 to Short.MAX_VALUE; a value outside the caller's range resets the counter by
 * compare-and-set, e.g. 999 then nextId(true) gives 1000, reset to 2.
 */
package com.netease.nimlib.core;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceGenerator {

    private static AtomicInteger counter = new AtomicInteger(1);

    public static short nextId(boolean retry) {
        int currentValue = counter.addAndGet(1);
        if (retry && currentValue >= 1000) {
            return compareAndSetId(currentValue, (short) 2, true);
        } else if (!retry && (currentValue < 1000 || currentValue > Short.MAX_VALUE)) {
            return compareAndSetId(currentValue, (short) 1000, false);
        } else {
            return (short) currentValue;
        }
    }

    private static short compareAndSetId(int originValue, short newValue, boolean reserveId) {
        // A failed compare-and-set means another thread moved the counter, so a fresh id is drawn.
        return counter.compareAndSet(originValue, newValue) ? newValue : nextId(reserveId);
    }
}
