/*
 * Renders the trailing load-more row of a list: a busy indicator while more can load, and at the
 * end a message chosen from the user's own profile. When the bound LoadMoreController reports the
 * end, a missing or incomplete profile shows a tappable prompt that opens profile detail, while a
 * complete one shows a plain no-more text. The profile is read from the session repository. If it
 * is not yet available, it is observed once per holder so the row updates when the profile
 * arrives. The row is also recomputed from the last bound controller whenever the fragment
 * resumes.
 */
package com.netease.bima.timeline.ui.adapter;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.appkit.ui.widget.LoadMoreViewHolder;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.session.SessionRepository;
import com.netease.bima.timeline.R;

public class LoadMoreViewHolder2 extends LoadMoreViewHolder {

    /**
     * Last controller passed to bindState; read again each time the fragment resumes.
     */
    private LoadMoreController boundItem;
    private View busyView;
    private BMFragment fragment;
    /**
     * Created at most once per holder, so repeated end-state binds while the profile is missing
     * register only one observer.
     */
    private Observer<UserProfile> profileObserver;

    public LoadMoreViewHolder2(BMFragment fragment, ViewGroup parent) {
        super(parent, R.layout.item_comm_load_more);
        this.fragment = fragment;

        // On each ON_RESUME the row is redrawn, so a profile completed elsewhere shows on return;
        // before any bind, boundItem is null and nothing happens.
        fragment.getLifecycle().addObserver(new GenericLifecycleObserver() {

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    updateLoadMore(boundItem);
                }
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        busyView = findViewById(R.id.busy_view);
    }

    @Override
    protected void onBindViewHolder(Object item) {
        bindState((LoadMoreController) item);
    }

    @Override
    protected void bindState(LoadMoreController item) {
        super.bindState(item);
        this.boundItem = item;
        updateLoadMore(item);
    }

    private void updateLoadMore(LoadMoreController loadMore) {
        // Null before the first bind, for example when the resume callback fires early.
        if (loadMore == null) {
            return;
        }

        if (loadMore.isEndReached()) {
            busyView.setVisibility(View.GONE);
            SessionRepository sessionRepository = fragment.getSessionProvider().getEnvironment().getSessionRepository();
            UserProfile u = sessionRepository.getContactValue();
            if (u == null) {
                if (profileObserver == null) {
                    profileObserver = new Observer<UserProfile>() {
                        @Override
                        public void onChanged(@Nullable UserProfile userProfile) {
                            onProfileLoaded(userProfile);
                        }

                        public void onProfileLoaded(@Nullable UserProfile u) {
                            bindUserInfo(u);
                        }
                    };
                    // Observed with the fragment as lifecycle owner, so updates follow the
                    // fragment's lifecycle and bindUserInfo runs for each later profile value.
                    sessionRepository.observeContact(fragment.getSessionProvider().getAccountId()).observe(fragment, profileObserver);
                }
            } else {
                bindUserInfo(u);
            }
        } else {
            // While loading, the label returns to the accent color with no arrow and the row
            // cannot be tapped.
            busyView.setVisibility(View.VISIBLE);
            label.setTextColor(context.getResources().getColor(R.color.textColorAccent));
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            itemView.setOnClickListener(null);
        }
    }

    private void bindUserInfo(UserProfile u) {
        // A null profile is treated like an incomplete one: 15sp text, a blue right arrow, and a
        // tap opens profile detail.
        if (u == null || u.isIncomplete()) {
            label.setTextSize(15.0f);
            this.label.setText(getNoMoreText());
            label.setTextColor(context.getResources().getColor(R.color.feed_nick_small));
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_blue, 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 路由跳转到个人详情页
                    BimaRouter.MainRouter.openProfileDetail();
                }
            });
        } else {
            // A complete profile gets the plain no-more string at 14sp, with no arrow and no
            // click.
            this.label.setText(R.string.recommend_no_more);
            label.setTextSize(14.0f);
            label.setTextColor(context.getResources().getColor(R.color.textColorAccent));
            label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            itemView.setOnClickListener(null);
        }
    }

    @Override
    protected String getNoMoreText() {
        return "完善资料，获得更多推荐内容";
    }
}
