/*
 * Fills a user view with a name line and an avatar from a BaseEntry, and can hide the whole view.
 * bindView records the root and lets ButterKnife fill avatar and tvLine1, so it must run before
 * setVisible or any bind. bindWithQuery shows the highlighted hit when the entry matches the
 * query, and otherwise the plain name.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.core.model.BaseEntry;

import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

public final class UserInfoPresenter {
    private final Context context;

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.l1)
    public TextView tvLine1;

    private View itemView;

    public UserInfoPresenter(Context context) {
        this.context = context;
    }

    public final void bindView(View rootView) {
        itemView = rootView;
        ButterKnife.bind(this, rootView);
    }

    public final void setVisible(boolean visible) {
        // INVISIBLE, not GONE, keeps the view's space in the layout while it is hidden.
        itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public final void bind(BaseEntry item) {
        bindWithQuery(item, null);
    }

    public final void bindWithQuery(BaseEntry item, TextQuery query) {
        String name = item != null ? item.getName() : null;
        String portrait = item != null ? item.getAvatar() : null;
        // A null item or a null query skips highlighting, so the plain name is shown. A null item
        // also means a null name and a null portrait.
        TextQuery.Result matchResult = item != null && query != null ? item.highlight(query) : null;

        if (matchResult != null) {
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
