/*
 * Shows one navigation row with highlighted text while naviText is non-empty. Any click on that
 * row posts null to clearTrigger, acting only as an event signal. The text reaches the holder
 * through bindViewHolder, and the holder passes it to TextHighlighter with a format string and
 * color resource.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;
import com.netease.bima.ui.adapter.holder.TextHighlighter;

public class NaviAdapter extends AdapterPart<String> {

    /**
     * The constructor is private, so instances are made only through this factory.
     */
    public static NaviAdapter create(MutableLiveData<Void> clearTrigger) {
        return new NaviAdapter(clearTrigger);
    }

    /**
     * A null or empty value hides the row, as getItemCount checks.
     */
    private String naviText;

    private NaviAdapter(final MutableLiveData<Void> clearTrigger) {
        super(new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object data) {
                // The click ignores position and data. Observers react to the posting itself,
                // since the value is always null.
                clearTrigger.postValue(null);
            }

            @Override
            public boolean onLongClick(View v, int position, Object data) {
                return false;
            }
        });
    }

    public final void setNaviText(String naviText) {
        this.naviText = naviText;
    }

    @Override
    public BaseViewHolder2<String> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new NaviViewHolder(parent);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is real. Type -1 elsewhere makes createViewHolder return null.
        return position == 0 ? 0 : -1;
    }

    @Override
    public int getItemCount() {
        // TextUtils.isEmpty treats null and "" alike, so both hide the row.
        return TextUtils.isEmpty(naviText) ? 0 : 1;
    }

    @Override
    public String getItem(int position) {
        // Returns null even when the row is shown. The text is passed only through bindViewHolder.
        return null;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        holder.bind(naviText);
    }

    public class NaviViewHolder extends BaseViewHolder2<String> {

        public NaviViewHolder(ViewGroup parent) {
            this(parent, R.layout.item_search_navi);
        }

        public NaviViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        private TextView naviTextView;

        @Override
        public void findViews() {
            // The layout must contain a TextView with id navi_text, or the cast fails.
            naviTextView = (TextView) itemView.findViewById(R.id.navi_text);
        }

        @Override
        protected void onBindViewHolder(String s) {
            bindText(s);
        }

        protected void bindText(String s) {
            // The context comes from the base holder. The string resource and color resource are
            // handed to TextHighlighter together with the raw text.
            naviTextView.setText(TextHighlighter.highlightText(context, s, R.string.global_search_navi_text, R.color.global_search_navi_text));
        }
    }
}
