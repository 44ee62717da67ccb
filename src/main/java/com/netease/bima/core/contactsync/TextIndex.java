/*
 * Maps text keys to one or more values and passes each value whose key the query matches to a
 * callback.
 */
package com.netease.bima.core.contactsync;

import android.text.TextUtils;

import im.yixin.text.TextQuery;

import java.util.HashMap;
import java.util.Map;

class TextIndex<T> {

    private final Map<String, MultiValue<T>> entries;

    public TextIndex() {
        this.entries = new HashMap<>();
    }

    // Stops as soon as the callback reports that it is done
    public final void forEachMatch(TextQuery keys, MatchCallback<T> callback) {
        if (keys == null || keys.isEmpty() || callback == null) {
            return;
        }
        // HashMap iteration order is unspecified, so when the callback stops early, the matches
        // already delivered do not follow insertion order; every query scans all keys.
        for (Map.Entry<String, MultiValue<T>> entry : this.entries.entrySet()) {
            if (matchesKey(keys, entry.getKey()) && matchEntry(entry.getValue(), callback)) {
                break;
            }
        }
    }

    /**
     * Asks the query whether it contains the key; a subclass can override this test.
     */
    protected boolean matchesKey(TextQuery queryInfo, String key) {
        return queryInfo.contains(key);
    }

    private static <T> boolean matchEntry(MultiValue<T> entry, MatchCallback<T> callback) {
        boolean finished = callback.accept(entry.first);
        if (!finished && entry.extras != null) {
            for (T v : entry.extras) {
                finished = callback.accept(v);
                if (finished) {
                    break;
                }
            }
        }
        return finished;
    }

    /**
     * Empty keys and null values are dropped; a repeated key keeps every value, duplicates
     * included.
     */
    public final void put(String key, T value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        MultiValue.putValue(this.entries, key, value);
    }

    public interface MatchCallback<T> {

        boolean accept(T value);
    }
}
