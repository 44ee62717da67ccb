package com.netease.bima.core;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits in the core tests on real conditions: runs the main looper while the app's executors and
 * the stand-ins work, until a condition holds or sixty seconds pass.
 */
public final class Await {

    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value of data that matches. */
    public static <T> T value(LiveData<T> data, final Predicate<T> match) {
        final AtomicReference<T> found = new AtomicReference<>();
        Observer<T> observer = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (found.get() == null && t != null && match.test(t)) {
                    found.set(t);
                }
            }
        };
        data.observeForever(observer);
        try {
            until("a value of " + data, () -> found.get() != null);
        } finally {
            data.removeObserver(observer);
        }
        return found.get();
    }

    /**
     * Queries again until a first value matches, as the screens query a one-shot LiveData again
     * when their repositories signal a change.
     */
    public static <T> T reloaded(Supplier<LiveData<T>> query, Predicate<T> match) {
        final AtomicReference<T> found = new AtomicReference<>();
        until("a matching value of a reloaded query", () -> {
            T value = value(query.get());
            if (match.test(value)) {
                found.set(value);
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The first value of data. */
    public static <T> T value(LiveData<T> data) {
        return value(data, t -> true);
    }
}
