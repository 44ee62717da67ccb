/*
 * Fills a reusable team summary block inside a larger row: the avatar, the team name with an
 * optional query highlight, and the member count in parentheses. bindView must be called before
 * the other methods. It stores the container and fills the annotated views that
 * setContainerVisible and bindInfo write to.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.core.model.TeamItem;

import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

public final class TeamInfoPresenter {
    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.c1) public TextView     tvColumn1;
    @BindView(R.id.c2) public TextView     tvColumn2;

    private final Context context;
    private       View    itemView;

    public TeamInfoPresenter(Context context) {
        this.context = context;
    }

    public final void bindView(View itemView) {
        this.itemView = itemView;

        ButterKnife.bind(this, itemView);
    }

    public final void setContainerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the block's space in the layout while it is hidden.
        itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void bindInfo(TeamItem item) {
        bindInfo(item, null);
    }

    public final void bindInfo(TeamItem item, TextQuery query) {
        // A null item is allowed. It gives a null name, a null avatar path and a count of 0.
        String name = item != null ? item.getName() : null;

        // The icon is used only when the item has a team object; otherwise the avatar loader gets
        // null.
        String avatarPath = item != null && item.getTeam() != null ? item.getIcon() : null;
        int memberCount = item != null ? item.getMemberCount() : 0;
        TextQuery.Result result = item != null &&
                query != null ? item.highlight(query) : null;

        int textColor = R.color.text_query_hit;
        // result is null when there is no item or no query, and it is handed to highlightMatch
        // together with start 0.
        CharSequence text = TextHighlighter.highlightMatch(context, name, 0, result, textColor);
        tvColumn1.setText(text);
        tvColumn1.requestLayout();

        // A memberCount of 5 gives "(5)".
        CharSequence member = String.format("(%d)", memberCount);
        tvColumn2.setText(member);

        BMImageLoader.displayAvatar40(avatar, avatarPath);
    }
}
