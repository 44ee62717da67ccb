/*
 * Styles clickable text spans with the feed_nick_small color and no underline, leaving the click
 * action to subclasses.
 */
package com.netease.bima.timeline.helper.link;

import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.netease.bima.timeline.sdk.R;

import im.yixin.app.AppProfile;

public abstract class LinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // original is link color with under line
        textPaint.setColor(getLinkColor());
        // remove under line
        textPaint.setUnderlineText(false);
    }

    /**
     * Read through the application context on each draw-state update, so a subclass overrides this
     * method to change the link color.
     */
    @ColorInt
    protected int getLinkColor() {
        return AppProfile.getContext().getResources().getColor(R.color.feed_nick_small);
    }

}
