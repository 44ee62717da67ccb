/*
 * A clickable text span for a user name that draws without an underline in a fixed color resource.
 * When tapped, it records a tracking event and passes the user to the SDK's refresh listener
 * through onLogin.
 */
package com.netease.nnfeedsui.module.comment;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.ResourceUtil;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.RefreshListener;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.util.EventTracker;

public final class UserClickSpan extends ClickableSpan {
    private NNUser user;

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkParameterIsNotNull(ds, "ds");
        ds.setUnderlineText(false);
        ds.setColor(ResourceUtil.getResources().getColor(R.color.nn_color_434f));
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkParameterIsNotNull(widget, "widget");
        Context context = widget.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "widget.context");
        this.openUserProfile(context);
    }

    /**
     * The tracking event is sent on every tap; if the SDK instance or its listener is missing,
     * nothing else happens.
     */
    private final void openUserProfile(Context context) {
        EventTracker.trackEvent4("0030004");
        FeedsSdk sdk = FeedsSdk.getInstance();
        if (sdk != null) {
            RefreshListener listener = sdk.getRefreshListener();
            if (listener != null) {
                listener.onLogin(context, this.user);
            }
        }

    }

    /**
     * The user must not be null, and it is kept for every later click.
     */
    public UserClickSpan(NNUser user) {
        super();
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.user = user;
    }
}
