package com.netease.bima.appkit.ui.base.adpter;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

/**
 * A row holder that is itself a LifecycleOwner for what its row observes: each bind starts a new
 * lifecycle (the one of the previous bind ends, so its observers stop), which follows the owner's
 * (fragment's) state and ends with it.
 */
public abstract class BaseItemViewHolder extends BaseViewHolder<Object> implements LifecycleOwner {

    private final LifecycleOwner owner;

    private LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public BaseItemViewHolder(ViewGroup parent, @LayoutRes int layoutId, LifecycleOwner owner) {
        super(parent, layoutId);
        this.owner = owner;
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                lifecycle.markState(source.getLifecycle().getCurrentState());
            }
        });
    }

    @Override
    protected void onBindViewHolder(Object data) {
        lifecycle.markState(Lifecycle.State.DESTROYED);
        lifecycle = new LifecycleRegistry(this);
        lifecycle.markState(owner.getLifecycle().getCurrentState());
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
