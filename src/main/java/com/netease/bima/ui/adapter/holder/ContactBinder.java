/*
 * Fills a contact row from a Session. bind computes one query match up front and chooses a path
 * from session.isActive(): bindWithAvatar or bindNameOnly. Both paths set the name line and the
 * address-book line through TextHighlighter.highlightMatch with that same match. The active path
 * shows the contact's own name and avatar, plus a combined address-book name and mobile. The other
 * path shows no portrait and puts the raw address-book name and mobile on separate lines.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.Session;

import im.yixin.media.BMImageLoader;
import im.yixin.text.TextQuery;

class ContactBinder {
    static void bind(Session session, TextQuery query, Context context, ImageView avatarView,
            TextView nameView, TextView tvAddrBook) {
        boolean isContact = session.isActive();
        // A null query leaves matchResult null, so highlightMatch hands every text back unchanged
        // and no span is added.
        TextQuery.Result matchResult = query != null ? session.highlight(query) : null;

        if (isContact) {
            bindWithAvatar(session, matchResult, context, avatarView, nameView, tvAddrBook);
        } else {
            bindNameOnly(session, matchResult, context, avatarView, nameView, tvAddrBook);
        }
    }

    static void bindNameOnly(Session session, TextQuery.Result matchResult, Context context,
            ImageView avatarView, TextView nameView, TextView tvAddrBook) {
        // The portrait is passed as null because this path has no contact entry to take an avatar
        // from.
        BMImageLoader.displayAvatar40(avatarView, null);
        // session.getAddrBook() is dereferenced without a check and must not be null on either
        // path.
        AddrBook addrBook = session.getAddrBook();
        String name = addrBook.getName();
        String mobile = addrBook.getMobile();

        CharSequence ret = TextHighlighter.highlightMatch(context, name, 0, matchResult,
                R.color.text_query_hit);
        nameView.setText(ret);

        // The same matchResult is applied to both lines, and each string gets a span only if it
        // contains matchResult.text. A hit found only in the name therefore leaves the mobile line
        // plain.
        ret = TextHighlighter.highlightMatch(context, mobile, 0, matchResult, R.color.text_query_hit);
        tvAddrBook.setText(ret);
    }

    static void bindWithAvatar(Session session, TextQuery.Result matchResult, Context context,
            ImageView avatarView, TextView nameView, TextView tvAddrBook) {
        ContactItem contactItem = session.getContactItem();
        boolean active = contactItem != null && contactItem.isVisible();

        // Prefers the contact entry and falls back to the contact item; if both are null, name and
        // avatar are set to null.
        BaseEntry entry = session.getContact();
        if (entry == null) {
            entry = session.getContactItem();
        }

        String name = entry != null ? entry.getName() : null;
        CharSequence ret = TextHighlighter.highlightMatch(context, name, 0, matchResult,
                R.color.text_query_hit);
        nameView.setText(ret);
        String portrait = entry != null ? entry.getAvatar() : null;
        BMImageLoader.displayAvatar40(avatarView, portrait);

        AddrBook addrBook = session.getAddrBook();
        name = addrBook.getName();
        String mobile = addrBook.getMobile();
        String addrBookText;
        // A non-empty address-book name is formatted with the mobile through
        // addr_book_name_mobile. An empty or null name falls back to the mobile alone.
        if (!TextUtils.isEmpty(name)) {
            addrBookText = context.getString(R.string.addr_book_name_mobile, name, mobile);
        } else {
            addrBookText = mobile;
        }

        // Highlighting runs on the final formatted string, so the match is searched for by indexOf
        // in the combined text, not in the name or mobile separately.
        ret = TextHighlighter.highlightMatch(context, addrBookText, 0, matchResult,
                R.color.text_query_hit);
        tvAddrBook.setText(ret);
    }

}
