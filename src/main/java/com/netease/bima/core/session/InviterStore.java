/*
 * Keeps at most one inviter record, stored as JSON under the key INVITER in UserSettings. decoder
 * and encoder convert between JSON and RecentRecord, and any failure becomes null, so corrupt or
 * missing data reads as no inviter. setInviterCode stores a new record with the code and the
 * current time. markInvited rewrites the stored record with read count 1, and clearInviter stores
 * null. getInviterLiveData maps the observed record; when fresh is true, it hides any record whose
 * read count is not zero.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.model.RecentRecord;

final class InviterStore {

    private static final Function<String, RecentRecord> decoder = new Function<String, RecentRecord>() {
        @Override
        public RecentRecord apply(String input) {
            RecentRecord ret = null;
            try {
                // Any Throwable, including errors from malformed JSON, yields null instead of
                // propagating.
                ret = JsonUtils.fromJsonString(input, RecentRecord.class);
            } catch (Throwable ignored) {
            }
            return ret;
        }
    };

    private static final Function<RecentRecord, String> encoder = new Function<RecentRecord, String>() {
        @Override
        public String apply(RecentRecord input) {
            String ret = null;
            try {
                ret = JsonUtils.toJson(input);
            } catch (Throwable ignored) {
            }
            return ret;
        }
    };

    private final UserSettings store;

    InviterStore(UserSettings store) {
        this.store = store;
    }

    final LiveData<RecentRecord> getInviterLiveData(final boolean fresh) {
        return Transformations.map(loadInviter(), new Function<RecentRecord, RecentRecord>() {
            @Override
            public RecentRecord apply(RecentRecord input) {
                return filterUnread(input);
            }

            public RecentRecord filterUnread(RecentRecord item) {
                if (item == null) {
                    return null;
                }
                // For example, after markInvited the read count is 1, so fresh observers get null
                // while non-fresh observers still get the record.
                return fresh && item.getReadCount() != 0 ? null : item;
            }
        });
    }

    final void setInviterCode(String code) {
        writeInviter(buildInviter(code));
    }

    final void clearInviter() {
        // null is passed through putMapped with the encoder like any other record.
        writeInviter(null);
    }

    final void markInvited() {
        // Reads synchronously; if no record is stored or the stored one fails to decode, nothing
        // is written.
        RecentRecord inviter = readInviter();
        if (inviter != null) {
            inviter.setReadCount(1);
            writeInviter(inviter);
        }
    }

    private static RecentRecord buildInviter(String code) {
        RecentRecord ret = new RecentRecord();
        ret.setAccountId(code);
        ret.setTimestamp(System.currentTimeMillis());
        return ret;
    }

    private LiveData<RecentRecord> loadInviter() {
        return store.observeMapped(false, "INVITER", decoder);
    }

    private RecentRecord readInviter() {
        return store.getMapped(false, "INVITER", decoder);
    }

    private void writeInviter(RecentRecord inviter) {
        store.putMapped(false, "INVITER", inviter, encoder);
    }

}
