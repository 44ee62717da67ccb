/*
 * Builds the styled texts of a feed card: user names linked to profiles, name lists, mention
 * lines, reply lines, and the comment preview rows. Most builders append pieces to a
 * SpannableStringBuilder and then set a span from builder.length() minus the piece's length up to
 * the end, so each span covers exactly the piece just added. fillCommentViews inflates one
 * TextView per comment and shows at most three. When the feed's stat count is above three, it adds
 * a bold comment-count row whose click opens the feed detail screen. displayName is shared by
 * every builder to show the session user's own name, when asked, as the localized "you" string.
 */
package com.netease.bima.timeline.b;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.appkit.ui.helper.TextLinkSpan;
import com.netease.bima.appkit.util.ContentFormatter;
import com.netease.bima.appkit.util.TouchListenerFactory;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.message.ChatMessage;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.helper.link.ProfileLinkSpan;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;

import im.yixin.app.AppProfile;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the spannable texts of the feed card.
 */
public class FeedTextBuilder {

    /**
     * The whole text, display name plus the given name, becomes one profile link to the user's
     * account. The builder starts empty, so the span starts at offset 0.
     */
    public static Spannable buildUserText(FeedUser user, String name, boolean selfAsYou) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String text = displayName(user, selfAsYou) + name;
        builder.append(text);
        builder.setSpan(new ProfileLinkSpan(user.getAccountId()),
                builder.length() - text.length(),
                builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Same text as buildUserText but with no link span.
     */
    public static Spannable buildPlainUserText(FeedUser user, String suffix, boolean selfAsYou) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(displayName(user, selfAsYou) + suffix);
        return builder;
    }

    /**
     * Walks the list from last to first, so the last user is shown first. Each name is a profile
     * link, and a separator follows every name except the final one shown. The result ends with a
     * space, then a fixed literal only when hasMore is true.
     */
    public static Spannable buildNameList(List<FeedUser> users, boolean hasMore, String seperator) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final int size = users.size();
        for (int i = size - 1; i >= 0; i--) {
            Spannable text = buildUserText(users.get(i), "", false);
            builder.append(text);

            if (i != 0) {
                builder.append(seperator);
                // The color span covers one character, the last of the separator, so a longer
                // separator is only partly colored.
                builder.setSpan(new ForegroundColorSpan(AppProfile.getContext().getResources().getColor(R.color.feed_nick_small)),
                        builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        builder.append(" ");
        if (hasMore) {
            builder.append("等");
        }
        return builder;
    }

    /**
     * Each message adds the suffix, the sender nick, a full-width colon, then the message text. An
     * empty text is replaced by the repost_feed string. The suffix comes before every entry, the
     * first included.
     */
    public static Spannable buildMentionList(List<ChatMessage> messages, String suffix) {
        final Context context = AppProfile.getContext();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (final ChatMessage message : messages) {
            builder.append(suffix);
            builder.append(message.getNick());
            builder.append("：");
            // The span start is nick length plus one back from the end, so the link covers both
            // the nick and the colon.
            builder.setSpan(new ProfileLinkSpan(message.getUid()) {
                @Override
                protected int getLinkColor() {
                    return context.getResources().getColor(com.netease.bima.timeline.sdk.R.color.color_5F83F6);
                }
            }, builder.length() - message.getNick().length() - 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(TextUtils.isEmpty(message.getText())
                    ? context.getString(R.string.repost_feed) : message.getText());
        }
        return builder;
    }

    public static Spannable buildReplyText(FeedComment feedComment, FeedUser replyUser) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("回复 "); // 注意有空格

        // Without a replyUser, the raw account id is shown as the label.
        String nick = replyUser == null ? (feedComment.getAccount() + "：") : (replyUser.getNick() + "：");
        builder.append(nick);

        // The link opens the comment author's account even when the label is the reply user's
        // nick.
        builder.setSpan(new ProfileLinkSpan(feedComment.getAccount()),
                builder.length() - nick.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(ContentFormatter.format(AppProfile.getContext(), feedComment.getText()));

        return builder;
    }

    /**
     * Clears the container and renders up to three comments from data, in iteration order. Authors
     * and reply targets are resolved first from inClude, keyed by account id, and otherwise from a
     * FeedUser built from the account alone. The extra count row depends on feedStats, not on the
     * size of data.
     */
    public static void fillCommentViews(final Activity activity,
                                        final String accountId,
                                        LinearLayout container,
                                        Collection<FeedCommentAttach> data,
                                        @Nullable Collection<FeedUser> inClude,
                                        String followelse,
                                        final FeedStat feedStats, final FeedEntity obj,
                                        final View.OnClickListener clickListener, final View.OnLongClickListener longClickListener) {
        container.removeAllViews();
        Map<String, FeedUser> cache = new HashMap<>();
        // For duplicate account ids the later user in inClude replaces the earlier one.
        if (inClude != null && inClude.size() > 0) {
            for (FeedUser user : inClude) {
                cache.put(user.getAccountId(), user);
            }
        }

        int index = 0;
        for (final FeedCommentAttach feedComment : data) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            TextView textView = (TextView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.feed_comment_textview, container, false);
            // Comment rows get this touch listener and no movement method; only the count row
            // below uses ClickMovementMethod.
            textView.setOnTouchListener(TouchListenerFactory.create());

            FeedUser user = cache.get(feedComment.getAccount());
            if (user == null) {
                user = FeedUser.fromAccount(feedComment.getAccount());
            }
            String nick = displayName(user, false);
            // A reply row keeps the author name without a colon because the reply label and the
            // target's name follow it. A null nick becomes an empty string here. A plain comment
            // ends the author name with a full-width colon.
            if (feedComment.getCorrelation() > 0) {
                nick = TextUtils.isEmpty(nick) ? "" : nick;
            } else {
                nick += "：";
            }
            builder.append(nick);
            builder.setSpan(
                    new ProfileLinkSpan(user.getAccountId()),
                    builder.length() - nick.length(),
                    builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A positive correlation marks a reply, and the target is resolved through the same
            // cache-then-fallback lookup.
            if (feedComment.getCorrelation() > 0) {
                builder.append(" 回复 ");

                FeedUser reply = cache.get(feedComment.getCorrelationAccount());
                if (reply == null) {
                    reply = FeedUser.fromAccount(feedComment.getCorrelationAccount());
                }

                nick = displayName(reply, false);
                nick += "：";
                builder.append(nick);
                builder.setSpan(
                        new ProfileLinkSpan(reply.getAccountId()),
                        builder.length() - nick.length(),
                        builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            builder.append(feedComment.getText());
            // The whole comment body is one clickable span. The comment is stored as the widget's
            // tag before the listener runs, so the listener reads which comment was tapped through
            // getTag.
            builder.setSpan(
                    new TextLinkSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            super.onClick(widget);
                            if (clickListener != null) {
                                widget.setTag(feedComment);
                                clickListener.onClick(widget);
                            }
                        }
                    }, builder.length() - feedComment.getText().length(),
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
            container.addView(textView);
            // Long press uses the same tag approach. It reports the listener's result, or false
            // when no listener is given, so the event is not consumed.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean eaten = false;
                    if (longClickListener != null) {
                        v.setTag(feedComment);
                        eaten = longClickListener.onLongClick(v);
                    }
                    return eaten;
                }
            });
            index++;

            // Stops after the third row whatever the size of data.
            if (index == 3) {
                break;
            }
        }

        // Example: a count of 5 with 3 rows shown adds the count row; a count of exactly 3 does
        // not.
        boolean hasMore = feedStats.getCommentCount() > 3;

        if (hasMore) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            appendCommentCount(accountId, container.getContext(), builder, feedStats, obj);

            TextView textView = (TextView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.feed_comment_textview, container, false);

            // Without this movement method the count span in this row would not receive taps.
            textView.setMovementMethod(ClickMovementMethod.getInstance());
            textView.setText(builder);
            container.addView(textView);
        }
    }

    /**
     * Appends the formatted comment count as one span styled bold, in the primary text color, at
     * the 14 text size. On click it logs a stat event with the total count. The owner-page event
     * name and category are used when the feed's account equals accountId, the other-page ones
     * otherwise. It then opens FeedDetailActivity for the feed.
     */
    private static void appendCommentCount(final String accountId, final Context context, SpannableStringBuilder builder,
                                           final FeedStat feedStats, final FeedEntity obj) {
        String text = String.format(AppProfile.getContext().getString(R.string.feed_comment_count_format), feedStats.getCommentCount());
        builder.append(text);

        builder.setSpan(
                new TextLinkSpan() {
                    @Override
                    protected boolean isBold() {
                        return true;
                    }

                    @Override
                    protected int getColor() {
                        return context.getResources().getColor(R.color.textColorPrimary);
                    }

                    @Override
                    protected int getTextSize() {
                        return context.getResources().getDimensionPixelSize(R.dimen.text_size_14);
                    }

                    @Override
                    public void onClick(View widget) {
                        final int feedCommentCount = feedStats.getCommentCount();
                        if (obj.getAccount().equals(accountId)) {
                            StatTracker.trackEventWithCategory("hpage_viewcomment_clk",
                                    "homepage", null,
                                    new StatTracker.Builder().put("allcomments", feedCommentCount + "").getParams());
                        } else {
                            StatTracker.trackEventWithCategory("othpage_viewcomment_clk",
                                    "other_hpage", null,
                                    new StatTracker.Builder().put("allcomments", feedCommentCount + "").getParams());
                        }
                        FeedDetailActivity.openFeedWithMode(context, obj, false);
                    }
                }, builder.length() - text.length(), builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the localized "you" string only when selfAsYou is set and the user's account equals
     * the current session account; otherwise returns the nick.
     */
    private static String displayName(FeedUser user, boolean selfAsYou) {
        AppBootstrap app = (AppBootstrap) AppProfile.get();
        return selfAsYou && TextUtils.equals(user.getAccountId(), app.getSession().getAccountId())
                ? AppProfile.getContext().getString(R.string.you)
                : user.getNick();
    }

    /**
     * Strips only ASCII spaces, one at a time from each end; tabs and other whitespace stay.
     * Example: "  ab " becomes "ab", and an all-space string becomes "".
     */
    public static String trimSpaces(String in) {
        while (in.startsWith(" ")) {
            in = in.substring(1, in.length());
        }
        while (in.endsWith(" ")) {
            in = in.substring(0, in.length() - 1);
        }
        return in;
    }
}
