package com.netease.bima.job.dependency;

import android.content.Context;

/**
 * A job or dependency that needs the application context, given to it when the job is added.
 */
public interface ContextAwareJob {
    void attachContext(Context context);
}
