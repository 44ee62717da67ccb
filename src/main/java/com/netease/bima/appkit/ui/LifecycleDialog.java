/*
 * Turns the dialog's own onCreate, onStart and onStop callbacks into events on one
 * LifecycleRegistry, which getLifecycle hands to observers such as LiveData.
 */
package com.netease.bima.appkit.ui;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;

/**
 * A dialog that is a LifecycleOwner: started while shown, destroyed once dismissed, so what it
 * observes stops with it.
 */
public class LifecycleDialog extends AppCompatDialog implements LifecycleOwner {

    /**
     * The dialog's only lifecycle; every callback below moves this same registry, so observers
     * added before the dialog is shown see each step.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public LifecycleDialog(@NonNull Context context) {
        super(context);
    }

    public LifecycleDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A dialog has no separate resume callback, so start and resume are sent together;
        // observers that wait for RESUMED become active here.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks DESTROYED rather than CREATED, so the registry steps its observers down through
        // pause and stop to destroy, and LiveData drops such observers instead of keeping them.
        lifecycle.markState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
