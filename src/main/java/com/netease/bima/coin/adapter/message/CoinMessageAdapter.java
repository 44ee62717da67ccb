/*
 * Keeps coin notifications both as raw CoinNotify objects (messages) and as display rows
 * (dataList), where message rows use type -1 and a trailing type-100 footer sends a load-more
 * event when tapped. replaceMessages rebuilds the rows, and addMessage puts a new notification on
 * top, replacing an older one of the same type unless the type is 2. After these changes the
 * fragment is asked to refresh its empty state. These methods do not call notify methods for the
 * list themselves.
 */
package com.netease.bima.coin.adapter.message;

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
import com.netease.bima.coin.R;
import com.netease.bima.coin.ui.CoinMessageFragment;
import com.netease.bima.core.db.entity.CoinNotify;

import java.util.ArrayList;
import java.util.List;

public class CoinMessageAdapter extends ListAdapter<ListItem> {
    private CoinMessageFragment fragment;
    private boolean allLoaded = false;
    private List<CoinNotify> messages;

    /**
     * Set to true each time the footer is tapped while more can be loaded; observers obtain it
     * through getLoadMoreEvent.
     */
    private MutableLiveData<Boolean> loadMoreEvent = new MutableLiveData<>();

    public CoinMessageAdapter(CoinMessageFragment fragment) {
        this(fragment, null);
    }

    public CoinMessageAdapter(final CoinMessageFragment fragment, ItemClickListener2 listener) {
        super(new ArrayList<ListItem>(0), listener);
        this.fragment = fragment;
        messages = new ArrayList<>();
        setDelegate(new AdapterDelegate2() {
            @Override
            public int getItemViewType(Object item, int position) {
                return resolveViewType((ListItem) item, position);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // View types: -3 is a loading row, 100 is the click-to-load footer, and every
                // other type becomes a message row.
                if (viewType == -3) {
                    return new LoadMoreTextViewHolder(parent);
                }

                if (viewType == 100) {
                    return new FooterViewHolder(parent){
                        @Override
                        protected void onBindViewHolder(Object data) {
                            super.onBindViewHolder(data);

                            // Once all is loaded the footer is blank and not clickable, so no
                            // further load request can be sent from it.
                            if (isAllLoaded()) {
                                textView.setText("");
                                itemView.setBackgroundResource(0);
                                itemView.setOnClickListener(null);
                            } else {
                                textView.setText(R.string.click_to_load_more);
                                itemView.setBackgroundResource(R.drawable.rectangle_white_with_vertical_divider);
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadMoreEvent.setValue(true);
                                    }
                                });
                            }
                        }
                    };
                }

                return new CoinMessageViewHolder(parent, fragment);
            }


            public int resolveViewType(ListItem item, int position) {
                return item.getViewType();
            }
        });
    }

    public void replaceMessages(List<CoinNotify> notifies) {
        // The rows are cleared first, so null or empty input leaves no rows at all, not even the
        // footer.
        dataList.clear();
        // The caller's list object itself is kept as messages.
        this.messages = notifies;
        if (notifies == null || notifies.size() == 0) {
            fragment.refreshEmptyState();
            return;
        }

        for (CoinNotify notify : notifies) {
            dataList.add(new ListItem(-1, notify));
        }
        // The footer goes after every message row, so a row's position matches its index in
        // messages.
        dataList.add(new ListItem(100, ""));
        fragment.refreshEmptyState();
    }

    public void addMessage(CoinNotify notify) {
        boolean removed = false;
        // Notifications of type 2 always stack. Any other type replaces the first stored
        // notification of the same type.
        if(notify.getType() != 2) {
            for(int i=0; i<messages.size(); i++) {
                if(messages.get(i).getType() == notify.getType()) {
                    messages.remove(i);
                    removed = true;
                    break;
                }
            }
        }

         // When a replacement happened, the lists are rebuilt with the new notification first. For
         // example, messages [A(type 1), B(type 3)] plus C(type 3) become [C, A], and the footer
         // is added again.
         if(removed) {
             List<CoinNotify> tmp = new ArrayList<>();
             tmp.add(notify);
             tmp.addAll(messages);
             replaceMessages(tmp);
         }else {
             // Otherwise the notification is inserted at index 0 in both lists so their indices
             // stay aligned. No footer is added on this path.
             messages.add(0, notify);
             dataList.add(0, new ListItem(-1, notify));
             fragment.refreshEmptyState();
         }
    }

    public boolean isAllLoaded() {
        return allLoaded;
    }

    public void setAllLoaded(boolean allLoaded) {
        // The fragment is asked to refresh only on a false-to-true change.
        if (!this.allLoaded
                && allLoaded) {
            notifyFragment();
        }
        this.allLoaded = allLoaded;
    }

    private void notifyFragment() {
        fragment.refreshEmptyState();
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged from the notifications, so the footer row alone does not make the
        // list non-empty.
        return messages.isEmpty();
    }

    @Override
    public void removeItem(int position) {
        // Removes the same index from both lists. This depends on message rows matching the order
        // of messages, with the footer last.
        super.removeItem(position);
        messages.remove(position);
    }

    public List<CoinNotify> getMessages() {
        return messages;
    }

    public LiveData<Boolean> getLoadMoreEvent() {
        return loadMoreEvent;
    }
}
