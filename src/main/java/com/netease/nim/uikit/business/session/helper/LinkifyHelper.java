/*
 * Turns link markup in chat text into clickable spans. linkifyWithSpans finds each match of
 * linkPattern and replaces it with the label that parseLinkSpan pulls out of the markup. It
 * records where that label now sits and, when asked, attaches the resulting UrlSpan objects to the
 * returned SpannableString. A tap on one of them opens its URL through BimaRouter.
 */
package com.netease.nim.uikit.business.session.helper;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.bima.appkit.BimaRouter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天消息链接识别功能类
 */
public class LinkifyHelper {

    private static Pattern linkPattern =
            Pattern.compile("");

    /**
     * 返回一个可以被识别的SpannableString
     */
    public static SpannableString linkify(CharSequence string) {
        return linkifyWithSpans(string, true);
    }

    public static SpannableString linkifyWithSpans(CharSequence str, boolean exception) {
        // Null or empty input becomes empty text, so the matcher and the SpannableString always
        // get a non-null sequence.
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        ArrayList<UrlSpan> spans = new ArrayList<>();
        Matcher matcher = linkPattern.matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // An empty match links nothing, and the same empty match would be found again forever.
            if (start == end) {
                break;
            }
            CharSequence sequence = str.subSequence(start, end);
            UrlSpan span = parseLinkSpan(sequence);
            // The markup is replaced by its label, so everything after it shifts left; e.g. a
            // match at 5..30 with a 4-character label leaves the label at 5..9, and the character
            // that was at 30 moves to 9.
            str =
                str.subSequence(0, start).toString() + span.getText() + str.subSequence(end, str.length());
            span.setRange(start, start + span.getText().length());
            spans.add(span);
            // The matcher is rebuilt over the rewritten text because the old one still scans the
            // previous string, so each search restarts from index 0.
            matcher = linkPattern.matcher(str);
        }
        SpannableString spannableString = new SpannableString(str);
        // When false, the markup is still replaced by labels but no spans are attached, which
        // gives plain text.
        if (exception) {
            for (UrlSpan span : spans) {
                spannableString.setSpan(span, span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private static UrlSpan parseLinkSpan(CharSequence sequence) {
        String text = sequence.toString();
        String url = null;
        // The URL is the text between the first two double quotes, looked for only when "href"
        // appears in any letter case; e.g. <a href="x.org">go</a> gives x.org. Without a closing
        // quote the URL stays null.
        if (text.toLowerCase().contains("href")) {
            int start = text.indexOf("\"");
            int end = text.indexOf("\"", start + 1);
            if (end > start) {
                url = text.substring(start + 1, end);
            }
        }

        String tmpText = null;
        // The label is looked for after the first '>' in the matched text.
        int start = text.indexOf(">");
        int end = text.indexOf("", start);
        if (end > start) {
            tmpText = text.substring(start + 1, end);
        }
        return new UrlSpan(tmpText, url);
    }

    private static class UrlSpan extends ClickableSpan {

        private String url;
        private CharSequence text;
        private int start;
        private int end;

        UrlSpan(String label, String url) {
            this.text = label;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }

        public CharSequence getText() {
            return text;
        }

        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void onClick(View v) {
            try {
                // A span with no URL does nothing when tapped.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri testUri = Uri.parse(url);
                if (TextUtils.isEmpty(testUri.getScheme())) {
                    url = "http://" + url;
                }
                BimaRouter.mainRouter.openSchemaParser(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
