/*
 * Fills a team-member view with a name line and an avatar from a MemberItem. bindView must be
 * called first, because ButterKnife.bind fills the avatar and tvLine1 fields from the root view.
 * bind and bindWithQuery then set those views, highlighting the query hit when there is one.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.core.model.MemberItem;

import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

public final class TeamMemberInfoPresenter {
    private final Context context;

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.l1)
    public TextView tvLine1;

    public TeamMemberInfoPresenter(Context context) {
        this.context = context;
    }

    public final void bindView(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    public final void bind(MemberItem item) {
        bindWithQuery(item, null);
    }

    public final void bindWithQuery(MemberItem item, TextQuery query) {
        String name = item != null ? item.getName() : null;
        String portrait = item != null ? item.getAvatar() : null;
        // A null item or a null query leaves matchResult null, so the plain name is shown. A null
        // item also yields a null name and a null portrait.
        TextQuery.Result matchResult = item != null && query != null ? item.highlight(query) : null;

        if (matchResult != null) {
            // When there is a match, the line shows matchResult.text with its range coloured, in
            // place of the name.
            CharSequence ret = TextHighlighter.highlightResult(context, matchResult,
                    R.color.text_query_hit);
            tvLine1.setText(ret);
        } else {
            tvLine1.setText(name);
        }

        // 头像
        BMImageLoader.displayAvatar40(avatar, portrait);
    }
}
