/*
 * A MsgAdapter over a shared message list. A scroll listener asks the ListLoader for older pages
 * when the user scrolls up at the top and for newer pages at the bottom. Results come back through
 * insertOlder, appendNewer or the failed methods, which pass the outcome on to the loader. Rows
 * are found by uuid, and the rows of the previous and the new newest outgoing message are redrawn
 * when that message changes.
 */
package com.netease.nim.uikit.business.session.messagelist;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.loader.ListLoader;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

/**
 * The message list of an open chat: pages of history come in at either end (asked for when the
 * list is scrolled to its top or bottom), sent messages at the bottom; taps on a failed row and
 * long presses go to the listener.
 */
public class MessageAdapter extends MsgAdapter {

    public interface MessageAdapterListener {
        /**
         * Tap on the resend mark of a row.
         */
        void onItemClick(IMMessage message);

        /**
         * Long press on a row's content.
         */
        boolean onItemLongClick(View parent, View view, IMMessage message);
    }

    private MessageAdapterListener listener;

    private ListLoader loader;

    private String lastOutgoingUuid;

    public MessageAdapter(RecyclerView recyclerView, List<IMMessage> data, SessionContext sessionContext) {
        super(recyclerView, data, sessionContext);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Nothing is requested before a loader is set or while the list is empty.
                if (loader == null || getItemCount() == 0) {
                    return;
                }
                // The sign of dy gives the direction. canScrollVertically(-1) returning false
                // means the top is reached. Example: dragging up at the first row gives dy < 0
                // with no room upward, so older history is requested.
                if (dy < 0 && !view.canScrollVertically(-1)) {
                    loader.requestOlder();
                } else if (dy > 0 && !view.canScrollVertically(1)) {
                    loader.requestNewer();
                }
            }
        });
    }

    public void setListener(MessageAdapterListener listener) {
        this.listener = listener;
    }

    public MessageAdapterListener getEventListener() {
        return listener;
    }

    public SessionContext getContainer() {
        return sessionContext;
    }

    /**
     * One object serves as both the older and the newer listener, hence the intersection type.
     */
    public <L extends ListLoader.OnLoadMoreListener & ListLoader.OnLoadNewerListener> void setLoader(L historyLoader) {
        loader = new ListLoader(historyLoader, historyLoader);
    }

    /**
     * Before the history is loaded again from another message: forgets the pages loaded so far.
     */
    public void resetLoading() {
        if (loader != null) {
            loader.reset();
        }
        data.clear();
        addMessages(Collections.<IMMessage>emptyList(), true, true);
    }

    public int getLastPosition() {
        return getItemCount() - 1;
    }

    public void addMessage(IMMessage message, boolean reset, boolean update) {
        data.add(message);
        addMessages(Collections.singletonList(message), reset, update);
    }

    public void notifyMessageAdded(IMMessage message) {
        // Notifies only when the message is found by uuid; an unknown message changes nothing.
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            notifyItemInserted(index);
        }
    }

    public void updateItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public void removeMessage(IMMessage message, boolean deleteInDb) {
        // A message not in the list gives index -1, which removeAt ignores.
        removeAt(indexOf(message.getUuid()));
    }

    public void removeAt(int index) {
        if (index >= 0 && index < data.size()) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * The newest outgoing message of a one-to-one chat changed; its row is drawn again.
     */
    public void notifyOutgoingChanged(String uuid) {
        // Example: with "a" stored, a call with "b" redraws the rows of "a" and "b", and a repeat
        // call with "b" redraws nothing. A null or missing uuid gives -1, which updateItem skips.
        String previous = lastOutgoingUuid;
        lastOutgoingUuid = uuid;
        if (!TextUtils.equals(previous, uuid)) {
            updateItem(indexOf(previous));
            updateItem(indexOf(uuid));
        }
    }

    public void loadOlderFailed() {
        if (loader != null) {
            loader.olderFailed();
        }
    }

    public void loadNewerFailed() {
        if (loader != null) {
            loader.newerFailed();
        }
    }

    public void insertOlder(List<IMMessage> messages) {
        insertOlder(messages, false);
    }

    /**
     * end: nothing older is left.
     */
    public void insertOlder(List<IMMessage> messages, boolean end) {
        // Older messages go to the front, so existing rows shift down by messages.size().
        data.addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
        if (loader != null) {
            loader.olderLoaded(end);
        }
    }

    public void appendNewer(List<IMMessage> messages) {
        appendNewer(messages, false);
    }

    /**
     * end: nothing newer is left.
     */
    public void appendNewer(List<IMMessage> messages, boolean end) {
        // The insert starts at the old size: 20 rows plus 5 newer notify positions 20 to 24.
        int start = data.size();
        data.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
        if (loader != null) {
            loader.newerLoaded(end);
        }
    }

    public void replaceAll(List<IMMessage> messages) {
        data.clear();
        data.addAll(messages);
        notifyDataSetChanged();
        if (loader != null) {
            // After a full replace, the loader is told a newer load finished with more possibly
            // left.
            loader.newerLoaded(false);
        }
    }

    /**
     * A linear scan comparing uuids. A null uuid or no match gives -1, which callers treat as
     * absent.
     */
    private int indexOf(String uuid) {
        if (uuid == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            if (uuid.equals(data.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }
}
