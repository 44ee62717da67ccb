/*
 * getInstance returns one shared recorder whose list only grows: retain adds, nothing removes, so
 * every object passed in stays reachable for the life of the process.
 */
package com.netease.bima.app.leak;

import java.util.LinkedList;
import java.util.List;

public class LeakRecorder {

    private static final LeakRecorder instance = new LeakRecorder();

    private List<Object> retained;

    public LeakRecorder() {
        this.retained = new LinkedList<>();
    }

    public static LeakRecorder getInstance() {
        return instance;
    }

    public void retain(Object o) {
        retained.add(o);
    }
}
