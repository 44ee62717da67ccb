/*
 * ButterKnife binding for FollowerInfoViewHolder: it looks up the follow and followed views,
 * stores them on the holder, and routes their clicks to onFollow and onFollowed. unbind reverses
 * this exactly once.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class FollowerInfoViewHolder_ViewBinding implements Unbinder {
    private FollowerInfoViewHolder target;

    /**
     * Kept separately from the holder's fields so that unbind can still detach listeners after it
     * has nulled target.follow.
     */
    private View viewFollow;

    private View viewFollowed;

    @UiThread
    public FollowerInfoViewHolder_ViewBinding(final FollowerInfoViewHolder target, View source) {
        this.target = target;

        View view;
        // Fails if the layout lacks the id; the string names the field and method for that error
        // message.
        view = Utils.findRequiredView(source, R.id.follow, "field 'follow' and method 'onFollow'");
        target.follow = view;
        viewFollow = view;
        // A debouncing listener, so a fast repeated tap does not fire onFollow twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollow();
            }
        });
        view = Utils.findRequiredView(source, R.id.followed, "field 'followed' and method 'onFollowed'");
        target.followed = view;
        viewFollowed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowed();
            }
        });
    }

    @Override
    public void unbind() {
        FollowerInfoViewHolder target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.follow = null;
        target.followed = null;

        // Removing the listeners drops their references to the holder, which was captured in the
        // constructor.
        viewFollow.setOnClickListener(null);
        viewFollow = null;
        viewFollowed.setOnClickListener(null);
        viewFollowed = null;
    }
}
