/*
 * Keeps, in one static map guarded by the class lock, the observers registered for each event
 * name, and delivers events to them on the main thread. register adds or removes an observer under
 * that lock. notify copies the current list under the lock, then posts one task to a main-looper
 * Handler that calls every copied observer with the same data.
 */
package com.netease.nimlib.observer;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The observers registered through the observer services, by event name ("Service/method"), and
 * their notification on the main thread.
 */
public class ObserverRegistry {

    /**
     * Lists are made on first registration and never removed once empty, which is why hasObservers
     * checks for emptiness as well as null.
     */
    private static final Map<String, List<Observer>> observers = new HashMap<>();
    private static Handler handler;

    /**
     * A null observer is ignored, an observer already in the list is not added twice, and
     * unregistering from an event with no list does nothing.
     */
    public static synchronized void register(String event, Observer observer, boolean register) {
        if (observer == null) {
            return;
        }
        List<Observer> list = observers.get(event);
        if (register) {
            if (list == null) {
                list = new ArrayList<>();
                observers.put(event, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else if (list != null) {
            list.remove(observer);
        }
    }

    public static synchronized boolean hasObservers(String event) {
        List<Observer> list = observers.get(event);
        return list != null && !list.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static void notify(String event, final Object data) {
        final List<Observer> targets;
        synchronized (ObserverRegistry.class) {
            List<Observer> list = observers.get(event);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The copy lets observers register or unregister while being called, and keeps the
            // lock from being held while callbacks run.
            targets = new ArrayList<>(list);
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        // Delivery is asynchronous, so notify returns before any observer runs, and an observer
        // removed after the copy was taken still receives this event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : targets) {
                    observer.onEvent(data);
                }
            }
        });
    }
}
