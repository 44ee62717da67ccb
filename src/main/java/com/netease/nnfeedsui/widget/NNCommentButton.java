/*
 * A comment icon for the action bar. A tap opens the comment screen for the current item, marked
 * with scene "bottomBar", and records the click. initView also puts a listener into the submit
 * activity's single static slot, and each reported comment raises this button's corner number by
 * one. The most recently initialised button owns that slot, and on detach it is cleared only by
 * the button that still owns it.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity;
import com.netease.nnfeedsui.module.comment.NNDefaultCommentActivity;
import com.netease.nnfeedsui.util.EventTracker;

public final class NNCommentButton extends NNBaseActionIcon {
    private final String tag;
    /**
     * The button whose listener currently sits in the submit activity's slot. It lets
     * onDetachedFromWindow leave another button's listener untouched.
     */
    private static NNCommentButton registeredButton;

    @Override
    public void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                NNNewsInfo newsInfo = NNCommentButton.this.getNewsInfo();
                // With no item set, the tap is ignored and nothing is tracked.
                if (newsInfo == null) {
                    return;
                }

                newsInfo._comment_scene = "bottomBar";
                NNDefaultCommentActivity.start(NNCommentButton.this.getContext(), NNCommentButton.this.getNewsInfo());
                NNNewsInfo currentInfo = NNCommentButton.this.getNewsInfo();
                EventTracker.trackCommentClick(currentInfo != null ? currentInfo.infoType : null);
            }
        }));
        NNCommentSubmitActivity.Companion.setCommentListener((com.netease.nnfeedsui.module.comment.ActionListener) (new com.netease.nnfeedsui.module.comment.ActionListener() {
            @Override
            public void onAction() {
                // Adds one to the current corner value, so 12 becomes 13. This assumes
                // getTopRightNumber is non-null by the time a comment is posted.
                NNCommentButton.this.setTopRightNumber(NNCommentButton.this.getTopRightNumber().intValue() + 1);
            }
        }));
        // A button initialised later overwrites both this field and the activity's listener.
        registeredButton = this;
    }

    @Override
    public void updateTextColor() {
        super.updateTextColor();
        // Style 0 uses the white selector and 1 the black one. Other values keep whatever icon was
        // already set.
        switch (this.getActionStyle()) {
            case 0:
                this.getMIvActionIcon().setImageResource(R.drawable.comment_btn_white_selector);
                break;
            case 1:
                this.getMIvActionIcon().setImageResource(R.drawable.comment_btn_black_selector);
        }

    }

    @Override
    public String formatNumber(Number number) {
        // The check uses equals against Integer 0, so only an Integer zero shows the "评论" label.
        // For example, 0 shows the label while 5 uses the parent's formatting.
        return Intrinsics.areEqual(number, 0) ? "评论" : String.valueOf(super.formatNumber(number));
    }

    public NNCommentButton(Context context) {
        this(context, null);
    }

    public NNCommentButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNCommentButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tag = "NNCommentButton";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared on detach so the static slot no longer refers to this view, unless another
        // button registered later.
        if (registeredButton == this) {
            // Clearing the listener along with the field means a later comment can no longer
            // update this detached view.
            NNCommentSubmitActivity.Companion.setCommentListener((com.netease.nnfeedsui.module.comment.ActionListener) null);
            registeredButton = null;
        }
    }
}
