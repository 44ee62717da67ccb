/*
 * Shows team member search results as rows with an avatar and a highlighted name, and opens a
 * member's homepage on tap. It holds two parallel lists read at the same position. The search
 * results supply the matched text and highlight range, and the members supply the avatar, id and
 * team id. Both lists must therefore match in length and order. The row count comes from the
 * results list alone.
 */
package com.netease.nim.uikit.business.setting.team.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.core.model.MemberItem;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.setting.team.holder.MemberViewHolder;
import com.netease.nim.uikit.business.setting.team.search.TeamMemberSearcher.SearchResult;
import com.netease.nim.uikit.common.ui.widget.HighLightTextView;

import im.yixin.media.BMImageLoader;

import java.util.List;

/**
 * 群成员搜索
 */

public class TeamMemberSearchAdapter extends RecyclerView.Adapter {

    /**
     * Entry i here describes the name match for member i in users.
     */
    private List<SearchResult> items;

    private List<MemberItem> users;

    public TeamMemberSearchAdapter(List<SearchResult> pinyinResults, List<MemberItem> users) {
        this.items = pinyinResults;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberViewHolder itemHodler = (MemberViewHolder) holder;
        bindItemHolder(itemHodler, position);
    }

    public MemberViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_search_team_member_holder, parent, false);
        return new MemberViewHolder(itemView);
    }

    public void bindItemHolder(MemberViewHolder itemHolder, int position) {

        // Throws if users is shorter than the results list, since the count is taken from the
        // results only.
        final MemberItem item = users.get(position);
        BMImageLoader.displayAvatar58(itemHolder.avatarView, item.getAvatar());

        bindHighlightText(itemHolder.nameView, items.get(position));

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the member id with a FriendSourceInfo holding the fixed value 2 and the
                // member's team id.
                BimaRouter.MainRouter.openHomepage(item.getId(), new FriendSourceInfo(2, item.getTeamId()));
            }
        });
    }

    private void bindHighlightText(HighLightTextView textView, SearchResult result) {
        // Uses the first two entries of matchIndexes as the highlight arguments; an array with
        // fewer than two entries throws.
        textView.setHighlightText(result.matchedText, result.matchIndexes[0], result.matchIndexes[1]);
    }

    @Override
    public int getItemCount() {
        // A null results list gives zero rows instead of throwing.
        return items != null ? items.size() : 0;
    }
}
