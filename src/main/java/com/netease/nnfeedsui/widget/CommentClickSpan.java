/*
 * Clickable text span that draws its text in a fixed theme color. When tapped, it tags the news
 * item with the default comment scene and opens the default comment editor for that item.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.comment.NNDefaultCommentActivity;

public final class CommentClickSpan extends ClickableSpan {

    private Context context;
    private NNNewsInfo newsInfo;

    public CommentClickSpan(Context context, NNNewsInfo news) {
        this.context = context;
        this.newsInfo=news;
    }

    /**
     * Sets only the color and does not call super, so the underline that ClickableSpan normally
     * applies is not drawn.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources().getColor(R.color.nn_color_5f83));
    }

    @Override
    public void onClick(View widget) {
        // Writes onto the NNNewsInfo object given to the constructor, not a copy, so the scene
        // value stays on that object for any other code that holds it.
        newsInfo._comment_scene = "commentDefault";// 进入默认跟帖编辑页
        NNDefaultCommentActivity.start(context, newsInfo);
    }
}
