package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.util.ShareUtils;

/**
 * "More" button of the article, picture-set and video pages: with a news item set, a tap shares
 * it. Pages without a news item set their own click listener.
 */
public class NNMoreButton extends TextView {
    private NNNewsInfo newsInfo;

    public NNMoreButton(Context context) {
        this(context, null);
    }

    public NNMoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("···");
        setGravity(android.view.Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsInfo != null) {
                    ShareUtils.Companion.shareNews(getContext(), newsInfo);
                }
            }
        });
    }

    public NNNewsInfo getNewsInfo() {
        return newsInfo;
    }

    public void setNewsInfo(NNNewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }
}
