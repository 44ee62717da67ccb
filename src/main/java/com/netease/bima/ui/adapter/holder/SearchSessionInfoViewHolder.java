/*
 * Shows one message search hit, naming the conversation with an avatar and summarising the matched
 * messages on the second line. The name and avatar come from a contact entry, then from team info
 * converted into a user entry when there is no contact, then from a team item. They are applied in
 * that order, so a later source overwrites an earlier one.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ModelFactory;
import com.netease.bima.core.model.SearchResult;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.viewmodel.PaInfoViewModel;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import im.yixin.media.BMImageLoader;

public final class SearchSessionInfoViewHolder extends BaseViewHolder2 {
    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.l1) public TextView     tvLine1;
    @BindView(R.id.l2) public TextView     tvLine2;

    public SearchSessionInfoViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_search_session_info);
    }

    @Override
    protected void onBindViewHolder(Object o) {
        // The cast is unchecked, so only SearchResult values may be bound here.
        bindSessionInfo(((SearchResult) o));
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    /**
     * Nothing is cleared when a source is missing. A recycled row therefore keeps the old name,
     * avatar or second line for a SearchResult without that part.
     */
    protected void bindSessionInfo(SearchResult item) {
        BaseEntry userItem = item.getContactEntry();
        if (userItem == null) {
            TeamInfo dbTeamInfo = item.getTeamInfo();
            if(dbTeamInfo != null) {
                // Without a contact entry, stored team info is converted to a user entry so it can
                // supply a name and avatar the same way.
                userItem = ModelFactory.userItem(PaInfoViewModel.convert(dbTeamInfo));
            }
        }
        if (userItem != null) {
            tvLine1.setText(userItem.getName());
            BMImageLoader.displayAvatar40(avatar, userItem.getAvatar());
        }

        TeamItem teamItem = item.getTeamItem();
        // The team item is applied last, so it wins over any contact or team info set above.
        if (teamItem != null) {
            tvLine1.setText(teamItem.getName());
            BMImageLoader.displayAvatar40(avatar, teamItem.getIcon());
        }

        MsgIndexRecord record = item.getRecord();
        if (record != null) {
            int count = record.getCount();
            // More than one hit shows a count: for example, count 3 fills the count string with 3.
            // A count of one or less shows that message highlighted in text_query_hit.
            if (count > 1) {
                tvLine2.setText(context.getString(R.string.global_search_msg_count, count));
            } else {
                CharSequence sequence = TextHighlighter.highlightRecord(context, record,
                                                                        R.color.text_query_hit);
                tvLine2.setText(sequence);
            }
        }
    }
}
