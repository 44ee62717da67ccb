/*
 * Builds coloured CharSequences for search display, each colour applied as a ForegroundColorSpan
 * from a colour resource. highlightText colours a whole string after an optional prefix, and
 * highlightResult and highlightResults colour the range a TextQuery.Result carries, singly or
 * joined. highlightMatch finds a result's text inside another string and colours it there, and
 * highlightRecord colours every hit of a message index record. Prefix and separator arguments are
 * string resource ids, where 0 means no prefix or the default separator.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.search.model.RecordHitInfo;

import im.yixin.text.TextQuery;

import java.util.List;

public class TextHighlighter {
    /**
     * 字符串高亮，并在首部添加前缀，可选前缀
     * @param text 待高亮的文字
     * @param prefixId 前缀字符串
     * @param colorId 字符串高亮色
     */
    public static CharSequence highlightText(Context context, String text, int prefixId, int colorId) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if (prefixId != 0) {
            spanBuilder.append(context.getString(prefixId));
        }

        if (!TextUtils.isEmpty(text)) {
            spanBuilder.append(text);
            // The span starts at the builder length minus the text length, so the prefix stays
            // uncoloured. For example, a 3-character prefix followed by "abcd" spans 3 to 7.
            spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                    spanBuilder.length() - text.length(), spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spanBuilder;
    }

    /**
     * 对搜索返回的结果进行高亮
     */
    public static CharSequence highlightResult(Context context, TextQuery.Result result, int colorId) {
        SpannableString spannable = new SpannableString(result.text);
        // range[0] and range[1] are used directly as the span's start and exclusive end within
        // result.text.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), result.range[0], result.range[1],
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 对多个搜索结果高亮处理，可添加前缀，可指定分割字符串
     * @param prefixId : 前缀字符串
     * @param separatorId : 间隔字符串，为0时使用空格
     * @param colorId: 为0时，不高亮
     */
    public static CharSequence highlightResults(Context context, int prefixId, List<TextQuery.Result> list,
                                                int separatorId, int colorId) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if (prefixId != 0) {
            spanBuilder.append(context.getString(prefixId));
        }

        if (list != null && !list.isEmpty()) {
            ForegroundColorSpan fcs = colorId != 0 ? new ForegroundColorSpan(context.getResources().getColor(colorId)) : null;
            String defaultSeparator = " ";
            String separator = separatorId != 0 ? context.getString(separatorId) : defaultSeparator;

            for (int i = 0; i < list.size(); ++i) {
                // index is where this result's text begins in the builder, and its range is
                // shifted by that amount. For example, with prefix "To: " (4 chars) and a first
                // text "ab" with range [0,1], the span is 4 to 5. With separator " ", the next
                // result then starts at 7.
                int index = spanBuilder.length();

                TextQuery.Result result = list.get(i);
                spanBuilder.append(result.text);
                if (fcs != null) {
                    spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                            result.range[0] + index, result.range[1] + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // No separator is appended after the last result.
                if (i != list.size() - 1) {
                    spanBuilder.append(separator);
                }
            }
        }

        return spanBuilder;
    }

    public static CharSequence highlightMatch(Context context, String text, int prefixId, TextQuery.Result matchResult, int colorId) {
        CharSequence ret = text;

        if (matchResult != null && text != null && matchResult.text != null) {
            // Only the first occurrence of matchResult.text is used, and matchResult.range is read
            // relative to that occurrence. For example, text "Tom Lee" with result text "Lee" and
            // range [0,1] gives index 4 and a span of 4 to 5.
            int index = text.indexOf(matchResult.text);
            // When the result text is not found, the input comes back as it was, with no prefix
            // added.
            if (index >= 0) {
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
                if (prefixId != 0) {
                    String prefix = context.getString(prefixId);
                    spanBuilder.append(prefix);
                    // Shifting index by the prefix length keeps the span on the match instead of
                    // inside the prefix.
                    index += prefix.length();
                }

                spanBuilder.append(text);
                spanBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                        matchResult.range[0] + index, matchResult.range[1] + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ret = spanBuilder;
            }
        }

        return ret;
    }


    public static CharSequence highlightRecord(Context context, MsgIndexRecord record, int colorId) {
        SpannableString spannable = new SpannableString(record.getText());
        for (RecordHitInfo hitInfo : record.getHitInfo()) {
            // hitInfo.end is treated as inclusive, so one is added to give the exclusive end that
            // setSpan takes.
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                    hitInfo.start, hitInfo.end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
