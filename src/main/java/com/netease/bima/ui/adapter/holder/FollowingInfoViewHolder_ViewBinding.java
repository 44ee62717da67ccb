/*
 * ButterKnife binding for FollowingInfoViewHolder: it assigns follow and followed and sends their
 * clicks to onFollow and onFollowed through debouncing listeners. unbind clears the fields and
 * listeners and may be called only once.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class FollowingInfoViewHolder_ViewBinding implements Unbinder {
    private FollowingInfoViewHolder target;

    /**
     * Held so that unbind can remove this view's listener after the holder field has been cleared.
     */
    private View viewFollow;

    private View viewFollowed;

    @UiThread
    public FollowingInfoViewHolder_ViewBinding(final FollowingInfoViewHolder target, View source) {
        this.target = target;

        View view;
        // Throws when the id is absent from the layout, and names the field and method in the
        // message.
        view = Utils.findRequiredView(source, R.id.follow, "field 'follow' and method 'onFollow'");
        target.follow = view;
        viewFollow = view;
        // Debouncing drops a rapid second tap so only one request starts.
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
        FollowingInfoViewHolder target = this.target;
        // Throws if the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.follow = null;
        target.followed = null;

        // Clearing the listeners drops their captured reference to the holder.
        viewFollow.setOnClickListener(null);
        viewFollow = null;
        viewFollowed.setOnClickListener(null);
        viewFollowed = null;
    }
}
