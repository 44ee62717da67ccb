/*
 * Binds a contact search result into an avatar and two text lines. Without a highlight, or with an
 * empty name, the name goes plainly on the first line and the second line is hidden. When the
 * query hit is on the name itself, the first line is highlighted and the second stays hidden. When
 * the hit is elsewhere, the plain name goes on the first line and the second shows the profile
 * nick with the match highlighted.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.UserInfoViewModel;

import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

/**
 * Holder for search items.
 *
 */
public final class FriendInfoSearchViewHolder extends BaseViewHolder2 {

    @BindView(R.id.avatar)
    public ImageView avatar;

    @BindView(R.id.l1)
    public TextView tvLine1;

    @BindView(R.id.l2)
    public TextView tvLine2;

    public FriendInfoSearchViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner,
                          UserInfoViewModel viewModel) {
        // Only the layout is used; the lifecycle owner and view model arguments are not kept.
        super(parent, R.layout.item_user_info_search);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(Object o) {
        // The cast expects a ContactItem.
        bindItem((ContactItem) o);
    }

    protected void bindItem(ContactItem item) {
        // A null query forces the plain branch: name on line one and line two hidden.
        bindSearchResult((BaseEntry) item, (TextQuery) null);
    }

    public final void bindItemWithQuery(ContactItem item, TextQuery query) {
        bindSearchResult((BaseEntry) item, query);
    }

    private void bindSearchResult(BaseEntry result, TextQuery query) {
        String alias = result != null ? result.getAvatar() : null;
        // The avatar is set before any text, even when result is null.
        BMImageLoader.displayAvatar40(avatar, alias);

        // match is non-null only when both result and query are non-null and highlight returns a
        // hit.
        TextQuery.Result match = result != null && query != null ? result.highlight(query) : null;
        String name = result != null ? result.getName() : null;

        if (match != null && !TextUtils.isEmpty(name)) {
            // Decides where the hit lies: if the matched text equals the name, the name itself is
            // highlighted; otherwise the hit is shown against the nick.
            if (match.text.equals(name)) {
                tvLine1.setText(TextHighlighter.highlightResult(context, match,
                                R.color.text_query_hit));
                // Passing true hides tvLine2, so a hit on the name shows only the first line.
                setSubtitleVisible(true);
            } else {
                // Passing false makes tvLine2 visible for the nick.
                setSubtitleVisible(false);
                tvLine1.setText(name);
                UserInfo info = result.getProfile();
                String nick = info != null ? info.getNick() : null;
                // nick may be null when there is no profile; it is still passed with the
                // nick_prefix string and the match.
                tvLine2.setText(TextHighlighter.highlightMatch(context, nick, R.string.nick_prefix,
                                match, R.color.text_query_hit));
            }
        } else {
            tvLine1.setText(name);
            setSubtitleVisible(true);
        }
    }

    // true hides the second line, false shows it
    private void setSubtitleVisible(boolean visible) {
        tvLine2.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
