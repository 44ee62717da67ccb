/*
 * Keeps at most one BaseActivity in a process-wide static list: pushing a new one finishes and
 * drops whatever is held first, and remove drops an activity without finishing it.
 */
package com.netease.nnfeedsui.module.feeds;

import com.netease.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStack {
    public static final ActivityStack INSTANCE = new ActivityStack();

    private static final List<BaseActivity> activities = new ArrayList<>(1);

    private ActivityStack() {
    }

    /**
     * Finishes and removes every held activity before adding, so the list never holds more than
     * one.
     */
    public void push(BaseActivity activity) {
        while (activities.size() >= 1) {
            BaseActivity lastActivity = activities.get(0);
            lastActivity.finish();
            activities.remove(0);
        }
        activities.add(activity);
    }

    public void remove(BaseActivity activity) {
        if (!activities.isEmpty()) {
            int index = activities.indexOf(activity);
            if (index != -1) {
                activities.remove(index);
            }
        }
    }
}
