package com.netease.bima.core.login;

/**
 * An identity observer LiveData whose subclass registers and unregisters its SDK observer.
 */
public abstract class AbstractIdentityLiveData<INPUT> extends NimLiveDataWrappers.AbstractIdentityLiveData<INPUT> {

    /**
     * true starts posting the observed events, false stops it.
     */
    public abstract void registerObserver(boolean register);
}
