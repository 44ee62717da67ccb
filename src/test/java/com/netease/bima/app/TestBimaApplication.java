package com.netease.bima.app;

import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerInitializer;

import standin.StandIns;

/**
 * Robolectric creates this in place of the manifest's BimaApplication (its "Test" prefix rule),
 * so every test's app starts with the stand-ins running and bima.server pointing at them.
 */
public class TestBimaApplication extends BimaApplication {

    @Override
    public void onCreate() {
        try {
            StandIns.start();
            // ARouter inits once per JVM and keeps that first Application: give it this one
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", this);
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // the manifest's WorkManager initializer, which a device creates with the process
        if (WorkManager.getInstance() == null) {
            Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.netease.bima.workmanager-init");
        }
        // a device's shared storage is mounted (Robolectric's default is "removed")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test's app starts as a new process would: without the crash handlers that the
        // apps of earlier tests in this JVM installed (chained, they would call each other)
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.onCreate();
    }
}
