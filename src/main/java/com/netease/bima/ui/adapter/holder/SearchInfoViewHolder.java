/*
 * Shows a line of text with the first occurrence of a keyword coloured, on
 * R.layout.item_search_info. SearchInfoItem builds the spanned text and bindItem sets it on the
 * single text view.
 */
package com.netease.bima.ui.adapter.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class SearchInfoViewHolder extends BaseViewHolder {
    TextView searchInfoView;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((SearchInfoItem) data);
    }


    public SearchInfoViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_search_info);
    }

    @Override
    public void findViews() {
        searchInfoView = (TextView) itemView.findViewById(R.id.search_info);
    }

    protected void bindItem(SearchInfoItem item) {
        searchInfoView.setText(item.buildHighlightedText());
    }

    public static class SearchInfoItem {
        public String keyword;
        public String text;

        public SearchInfoItem(String keyword, String text) {
            this.keyword = keyword;
            this.text = text;
        }

        /**
         * Colours only the earliest match that indexOf finds. For example, text "abcabc" with
         * keyword "bc" spans 1 to 3. A keyword not in the text leaves the string plain, and text
         * and keyword must both be non-null. SPAN_EXCLUSIVE_INCLUSIVE lets the colour grow over
         * text inserted at the match's end.
         */
        public SpannableString buildHighlightedText() {
            SpannableString spannableString = new SpannableString(text);
            if (text.indexOf(keyword) != -1) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5F83F6")),
                        text.indexOf(keyword),
                        text.indexOf(keyword) + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return spannableString;
        }
    }
}
