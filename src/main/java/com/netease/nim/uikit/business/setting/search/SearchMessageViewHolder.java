/*
 * Binds one message search hit into a list row: the sender's avatar and name, a short timestamp
 * and the message text with matched ranges colored. The sender is looked up as LiveData through
 * the activity's buddy repository, so the name and avatar follow later changes to the contact
 * entry. The holder keeps its current LiveData and observer, so a rebind detaches the old
 * subscription before attaching a new one.
 */
package com.netease.nim.uikit.business.setting.search;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.core.model.ContactEntry;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.search.model.RecordHitInfo;

import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;

public class SearchMessageViewHolder extends BaseViewHolder {

    /**
     * Supplies the view model used for contact lookups and the lifecycle owner for the observer.
     */
    private BMActivity activity;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private LiveData contactEntryData;
    private Observer contactEntryObserver;

    public SearchMessageViewHolder(BMActivity activity, ViewGroup parent) {
        super(parent, R.layout.nim_search_message_view_holder);
        this.activity = activity;
    }

    @Override
    public void findViews() {
        avatarView = itemView.findViewById(R.id.head_icon);
        nameView = itemView.findViewById(R.id.name);
        timeView = itemView.findViewById(R.id.time);
        contentView = itemView.findViewById(R.id.content);
    }

    @Override
    protected void onBindViewHolder(Object item) {
        bindRecord((MsgIndexRecord) item);
    }

    protected void bindRecord(MsgIndexRecord record) {
        loadSenderInfo(record.getMessage());
        timeView.setText(TimeUtil.getTimeShowString(record.getTime(), TimeUtil.Style.SHORT));
        contentView.setText(highlightText(record));
    }

    private void loadSenderInfo(IMMessage message) {
        // Holders are reused for other records, so the previous sender's observer is removed
        // first; otherwise its updates would keep writing into this row.
        if (contactEntryData != null) {
            contactEntryData.removeObserver(contactEntryObserver);
            contactEntryData = null;
        }
        if (message == null) {
            // Without a message the name is cleared and the avatar is left unchanged.
            nameView.setText("");
            return;
        }

        // The observer follows the activity's lifecycle, not the holder's; the previous one
        // is removed whenever this holder is bound again.
        contactEntryObserver = new Observer() {
                    @Override
                    public void onChanged(@Nullable Object contactEntry) {
                        contactEntryChanged((ContactEntry) contactEntry);
                    }
                };
        contactEntryData = activity.getDefaultViewModel().getBuddyRepository()
                .observeContactEntry(message.getFromAccount());
        contactEntryData.observe(activity, contactEntryObserver);
    }

    private void contactEntryChanged(@Nullable ContactEntry entry) {
        // A null entry clears both the name and the avatar.
        nameView.setText(entry == null ? "" : entry.getName());
        BMImageLoader.displayAvatar58(avatarView, entry == null ? "" : entry.getAvatar());
    }

    @NonNull
    private SpannableString highlightText(MsgIndexRecord record) {
        SpannableString ss = new SpannableString(record.getText());
        // A new color span is set for each hit, so every matched range is colored.
        for (RecordHitInfo hit : record.getHitInfo()) {
            // hit.end is treated as inclusive, hence the +1. For example, start 2 and end 4 color
            // characters 2 through 4.
            ss.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.text_query_hit)),
                    hit.start, hit.end + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
