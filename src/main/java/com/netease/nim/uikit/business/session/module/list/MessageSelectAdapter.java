/*
 * Shows a chat's messages in picking mode and keeps the picked ones keyed by uuid, in the order
 * they were picked. Each select or unselect updates a LiveData telling whether nothing is picked,
 * and isFromOtherUser lets callers compare a candidate with the sender already chosen.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.business.session.messagelist.MessageAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat's messages shown for picking: a tap selects or unselects a row. All picked messages must
 * come from one sender.
 */
public class MessageSelectAdapter extends MessageAdapter {

    /**
     * Keyed by uuid, so picking the same message twice keeps one entry; insertion order is pick
     * order.
     */
    private final Map<String, IMMessage> selected = new LinkedHashMap<>();

    private final MutableLiveData<Boolean> emptySelection = new MutableLiveData<>();

    public MessageSelectAdapter(RecyclerView recyclerView, List<IMMessage> data, SessionContext sessionContext) {
        super(recyclerView, data, sessionContext);
        // Starts as empty; setValue must run on the main thread, as it also does in select and
        // unselect.
        emptySelection.setValue(true);
    }

    @Override
    public boolean isNormalMode() {
        return false;
    }

    public boolean isSelected(IMMessage message) {
        return selected.containsKey(message.getUuid());
    }

    public void select(IMMessage message) {
        selected.put(message.getUuid(), message);
        emptySelection.setValue(false);
    }

    public void unselect(IMMessage message) {
        selected.remove(message.getUuid());
        emptySelection.setValue(selected.isEmpty());
    }

    /**
     * Whether the message's sender differs from that of the messages already picked.
     */
    public boolean isFromOtherUser(IMMessage message) {
        for (IMMessage picked : selected.values()) {
            // Only the first-picked message is compared; with nothing picked the answer is false.
            return !TextUtils.equals(picked.getFromAccount(), message.getFromAccount());
        }
        return false;
    }

    public ArrayList<IMMessage> getSelectedMessages() {
        // A new list on each call, in pick order.
        return new ArrayList<>(selected.values());
    }

    public LiveData<Boolean> getEmptySelection() {
        return emptySelection;
    }
}
