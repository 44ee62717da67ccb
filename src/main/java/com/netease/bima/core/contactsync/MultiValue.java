/*
 * Stores several values under one map key without allocating a list in the common single-value
 * case.
 */
package com.netease.bima.core.contactsync;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one value plus any further values stored under the same key.
 */
final class MultiValue<V> {

    public V first;

    public List<V> extras;

    public MultiValue(V first) {
        this.first = first;
    }

    /**
     * The extras list is created only for the second value; duplicates are kept, and after first
     * the values stay in insertion order.
     */
    public final void addValue(V item) {
        if (this.extras == null) {
            this.extras = new ArrayList<>(3);
        }
        this.extras.add(item);
    }

    public static <K, V> void putValue(Map<K, MultiValue<V>> values, K key, V value) {
        MultiValue<V> v = values.get(key);
        if (v == null) {
            values.put(key, new MultiValue<V>(value));
        } else {
            v.addValue(value);
        }
    }
}
