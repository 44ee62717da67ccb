/*
 * Shows a list of FeedMessage rows followed by one footer row, and turns footer taps into a
 * load-more signal. setMessages replaces the rows and appendMessages adds to them, each time
 * keeping the footer as the last row. dataList holds the ListItem rows, while messages holds the
 * raw FeedMessage list that isEmpty and getLastMessage read. The delegate maps each row's view
 * type to a holder: -3 gives load-more text, 100 gives the footer, and any other type gives a
 * FeedMessageViewHolder. onBindViewHolder restyles the footer and load-more text from the noMore
 * flag, and getLoadMoreEvent observers receive true on each active footer tap.
 */
package com.netease.bima.timeline.ui.adapter;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.FooterViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.base.adpter.LoadMoreTextViewHolder;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.fragment.FeedMessageFragment;
import com.netease.bima.timeline.ui.viewholder.FeedMessageViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息全局adapter，用于對消息的展示
 */
public class FeedMessageAdapter extends ListAdapter<ListItem> {

    /**
     * When true, the footer is blanked and cannot be tapped, and the load-more text shows the
     * no-more string; it changes only through setNoMore.
     */
    private boolean noMore = false;
    /**
     * Set to true on each footer tap and exposed read-only through getLoadMoreEvent.
     */
    private MutableLiveData<Boolean> loadMoreEvent;
    private FeedMessageFragment fragment;
    private List<FeedMessage> messages;

    public FeedMessageAdapter(FeedMessageFragment fragment) {
        this(fragment, null);
        // Assigned after the two-argument constructor has installed the delegate; the footer click
        // listeners read this field only when tapped, so they see the assigned value.
        loadMoreEvent = new MutableLiveData<>();
    }

    public FeedMessageAdapter(FeedMessageFragment fragment, ItemClickListener2 itemClickListener) {
        super(new ArrayList<ListItem>(0), itemClickListener);
        this.fragment = fragment;
        messages = new ArrayList<>();

        setDelegate(new AdapterDelegate2<ListItem, BaseViewHolder>() {

                @Override
                public int getItemViewType(ListItem listItem, int position) {
                    return resolveViewType(listItem, position);
                }

                @Override
                public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    BaseViewHolder ret = null;
                    // -3 is the load-more text row and 100 is the footer row added by setMessages
                    // and appendMessages; message rows use -1 and fall through to the last branch.
                    if (viewType == -3) {
                        ret = new LoadMoreTextViewHolder(parent);
                    } else if (viewType == 100) {
                        ret = new FooterViewHolder(parent);
                        ret.itemView.setOnClickListener(
                            new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadMoreEvent.setValue(true);
                            }
                        });
                    } else {
                        ret = new FeedMessageViewHolder(parent, fragment);
                    }
                    return ret;
                }

                public int resolveViewType(ListItem listItem, int position) {
                    return listItem.getViewType();
                }
            }
        );
    }

    @Override
    public void onBindViewHolder(com.netease.bima.appkit.ui.base.adpter.BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The footer click listener set at creation is replaced here on every bind, so a recycled
        // footer follows the current noMore value.
        if (holder instanceof LoadMoreTextViewHolder) {
            if (isNoMore()) {
                ((LoadMoreTextViewHolder)holder).textView.setText(R.string.feed_message_no_more);
            } else {
                ((LoadMoreTextViewHolder)holder).textView.setText(R.string.feed_message_load_more);
            }

        } else if (holder instanceof FooterViewHolder) {
            if (isNoMore()) {
                holder.itemView.setOnClickListener(null);
                // Resource 0 clears the background, so a finished list ends in an empty row that
                // cannot be tapped.
                holder.itemView.setBackgroundResource(0);
                ((FooterViewHolder) holder).textView.setText("");
            } else {
                holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMoreEvent.setValue(true);
                    }
                });
                holder.itemView.setBackgroundResource(R.drawable.rectangle_white_with_vertical_divider);
                ((FooterViewHolder) holder).textView.setText(R.string.click_to_load_more);
            }
        }
    }

    public void setMessages(List<FeedMessage> messages) {
        dataList.clear();
        // The list is kept by reference, so a later appendMessages adds into this same list
        // object.
        this.messages = messages;

        // The fragment refreshes its empty state in both branches; a null or empty list leaves
        // dataList with no rows at all, not even the footer.
        if (messages == null || messages.size() == 0) {
            fragment.refreshEmptyState();
        } else {
            for (int i = 0; i < messages.size(); i++) {
                dataList.add(new ListItem(-1, messages.get(i)));
            }
            // Footer row with empty data, always last whenever messages exist.
            dataList.add(new ListItem(100,""));
            fragment.refreshEmptyState();
        }
    }

    public void appendMessages(List<FeedMessage> messages) {
        this.messages.addAll(messages);

        // Drops a trailing load-more or footer row so the new messages go before a single footer;
        // for example [m1, m2, footer] plus [m3] becomes [m1, m2, m3, footer].
        if (dataList.size() > 0) {
            int lastIndex = dataList.size() - 1;
            ListItem item = dataList.get(lastIndex);
            if (item.getViewType() == -3 || item.getViewType() == 100) {
                dataList.remove(lastIndex);
            }
        }

        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                dataList.add(new ListItem(-1, messages.get(i)));
            }
        }

        // The footer is re-added even when the appended list is empty, so exactly one footer stays
        // at the end.
        dataList.add(new ListItem(100,""));
    }

    public FeedMessage getLastMessage() {
        // Null when no messages are held; otherwise the last entry of the raw list, which follows
        // append order.
        return messages.size() == 0 ? null : messages.get(messages.size() - 1);
    }

    public LiveData<Boolean> getLoadMoreEvent() {
        return loadMoreEvent;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public void setNoMore(boolean noMore) {
        // Only the change from false to true makes the fragment refresh its empty state; setting
        // true again, or setting false, does not.
        if (!this.noMore && noMore) {
            requestLoadMore();
        }
        this.noMore = noMore;
    }

    private void requestLoadMore() {
        fragment.refreshEmptyState();
    }

    @Override
    public boolean isEmpty() {
        // Emptiness follows the raw message list, not dataList, so the footer row does not count.
        return messages.isEmpty();
    }
}
