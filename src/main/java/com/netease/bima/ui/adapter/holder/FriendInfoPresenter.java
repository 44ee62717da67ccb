/*
 * Fills a row's avatar and first text line from a ContactItem. bindView must be called with the
 * row subtree before any bind, because it fills the two view fields. bindItem is bindItemWithQuery
 * with a null query. A null item leaves both the name and the image key null.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.core.model.ContactItem;

import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

/**
 * Holder just for presenting basic user info.
 * <p>
 * Accept ContactItem as visual model, bind name and avatar.
 *
 */
public final class FriendInfoPresenter {

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.l1)
    public TextView tvLine1;

    private final Context context;

    public FriendInfoPresenter(Context context) {
        this.context = context;
    }

    public final void bindView(View view) {
        // Fills avatar and tvLine1 from the given subtree rather than from the whole row.
        ButterKnife.bind(this, view);
    }

    public final void bindItem(ContactItem info) {
        bindItemWithQuery(info, null);
    }

    public final void bindItemWithQuery(ContactItem info, TextQuery query) {
        // A null info is tolerated, and the line text is then set to null.
        String name = info != null ? info.getName() : null;
        String alias = info != null ? info.getAvatar() : null;

        // A highlight is computed only when both info and query are non-null; otherwise the plain
        // name is shown.
        TextQuery.Result result = info != null && query != null ? info.highlight(query) : null;
        if (result != null) {
            // Highlighted spans use the text_query_hit colour.
            tvLine1.setText(TextHighlighter.highlightResult(context, result,
                    R.color.text_query_hit));
        } else {
            tvLine1.setText(name);
        }

        // Runs on every path, so a null info still asks the loader to display with a null key.
        BMImageLoader.displayAvatar40(avatar, alias);
    }
}
