package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.common.ui.list.adapter.MultiItemAdapter;
import com.netease.nim.uikit.common.ui.list.holder.BaseItemBinder;
import com.netease.nim.uikit.common.ui.recyclerview.provider.MessageViewProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rows of a chat: one message item per message, chosen by the provider, inside the common row
 * (time, avatars, nickname, status). Keeps which messages show a time label (the first one and
 * each one five minutes or more after the last label) and the transfer progress of attachments.
 */
public class MsgAdapter extends MultiItemAdapter<IMMessage> {

    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;

    protected final RecyclerView recyclerView;

    protected final SessionContext sessionContext;

    private MessageViewProvider provider = new MessageViewProvider();

    private final Set<String> timedItems = new HashSet<>();

    private long lastShownTime;

    private final Map<String, Float> progresses = new HashMap<>();

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, SessionContext sessionContext) {
        super(data);
        this.recyclerView = recyclerView;
        this.sessionContext = sessionContext;
    }

    public void registerProvider(MessageViewProvider provider) {
        this.provider = provider;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    @Override
    protected Class<? extends BaseItemBinder> getBinderType(IMMessage item) {
        return provider.getItemType(item);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
        view.findViewById(R.id.selected_status).setVisibility(isNormalMode() ? View.GONE : View.VISIBLE);
        return view;
    }

    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        return progress != null ? progress : 0f;
    }

    public void updateProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    public boolean needShowTime(IMMessage message) {
        return timedItems.contains(message.getUuid());
    }

    /**
     * Works out the time labels of the messages, given oldest first. reset starts over (the
     * messages are the whole list); otherwise they follow the messages seen before. update redraws
     * the list.
     */
    public void addMessages(List<IMMessage> messages, boolean reset, boolean update) {
        if (reset) {
            timedItems.clear();
            lastShownTime = 0;
        }
        for (IMMessage message : messages) {
            if (timedItems.contains(message.getUuid())) {
                continue;
            }
            if (lastShownTime == 0 || message.getTime() - lastShownTime >= SHOW_TIME_INTERVAL) {
                timedItems.add(message.getUuid());
                lastShownTime = message.getTime();
            }
        }
        if (update) {
            notifyDataSetChanged();
        }
    }
}
