/*
 * Gives activities a lazily created map from view id to view. A view that was found is reused by
 * later findCachedView calls, and an id that found nothing is looked up again.
 */
package com.netease.game.ui.activity;

import android.view.View;

import com.netease.base.BaseActivity;

import java.util.HashMap;

public class GCBaseActivity extends BaseActivity {

    private HashMap viewCache;

    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = ((View) viewCache.get(resId));
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
            return view;
        }
        return view;
    }

}
