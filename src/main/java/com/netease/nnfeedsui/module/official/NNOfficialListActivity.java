/*
 * Hosts a single list fragment whose kind comes from the "from" extra of the launching intent.
 * onCreate sets the layout, makes the status bar translucent and logs an event before building the
 * views, which must come after setContentView because views are looked up by id. For the
 * followed-feeds type the add button is shown and opens this screen again with the official-list
 * type; any other value, including a missing extra, hides it. View lookups go through a map cache
 * that is built on first use.
 */
package com.netease.nnfeedsui.module.official;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.util.EventTracker;

import java.util.HashMap;

/**
 * 公众号列表展示Activity
 * 展示的列表类型由启动时传入的 from 参数决定
 */
public final class NNOfficialListActivity extends BaseActivity {

    public static final Companion Companion;

    /**
     * Intent extra key shared by start and initViews; the static block sets it to "from".
     */
    private static String fromKey;

    public NNOfficialListFragment fragment;

    private HashMap _$_findViewCache;

    private final String tag = "NNOfficalListActivity";

    private String from = "";

    static {
        fromKey = "from";
        Companion = new Companion();
        fromKey = "from";
    }

    public static final String getFromKey() {
        return fromKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_official_list);
        ImmersiveUtils.setStatusBarTranslucent(this);
        EventTracker.onEvent("0170001");
        initViews();
    }

    public final void initViews() {
        ((TextView) _$_findCachedViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NNOfficialListActivity.this.finish();
            }
        });
        // getStringExtra gives null when the extra is missing, so from may be null here, which
        // hides the add button and passes null on to the fragment.
        from = getIntent().getStringExtra(fromKey);
        if (Intrinsics.areEqual(from, FeedsConfig.feedsFollowedTab)) {
            ImageView addView = (ImageView) _$_findCachedViewById(R.id.iv_add);
            addView.setVisibility(View.VISIBLE);
            TextView titleView = (TextView) _$_findCachedViewById(R.id.tv_title);
            titleView.setText("\u6211\u8ba2\u9605\u7684\u516c\u4f17\u53f7");
            EventTracker.onEvent("0170003");
            ((ImageView) _$_findCachedViewById(R.id.iv_add)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Opens a new instance of this screen showing the official-list type.
                    NNOfficialListActivity.Companion.start(NNOfficialListActivity.this, FeedsConfig.officialListTab);
                }
            });
        } else {
            ImageView addView = (ImageView) _$_findCachedViewById(R.id.iv_add);
            addView.setVisibility(View.GONE);
        }
        // A new fragment is made and swapped into the container on each call, replacing any
        // fragment already there.
        fragment = NNOfficialListFragment.Companion.newInstance(from);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    public View _$_findCachedViewById(int id) {
        // The cache map is made on the first lookup.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        // A null result is also stored, but this null check makes the next call look it up again.
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        private Companion() {
        }

        public final String getFromKey() {
            return NNOfficialListActivity.getFromKey();
        }

        public final void start(Context context, String from) {
            // A null context is ignored and nothing starts.
            if (context != null) {
                Intent intent = new Intent(context, NNOfficialListActivity.class);
                intent.putExtra(this.getFromKey(), from);
                context.startActivity(intent);
            }
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static void start(Context context, String from) {
        Companion.start(context, from);
    }
}
