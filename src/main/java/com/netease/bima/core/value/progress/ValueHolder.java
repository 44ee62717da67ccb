/*
 * Read-only view of a value plus a flag saying whether it has changed, implemented by
 * ProgressValue.
 */
package com.netease.bima.core.value.progress;

public interface ValueHolder<T> {

    boolean hasChanged();

    T getValue();
}
