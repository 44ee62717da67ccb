/*
 * Wraps pull-to-refresh and ends its spinner when a LiveData source changes. bind must be called
 * first: it stores the lifecycle owner and data source and installs both listeners. A refresh then
 * observes the result LiveData and finishes on its next change, and a load-more observes the state
 * LiveData and finishes loading the same way. Load-more starts disabled.
 */
package com.netease.bima.timeline.ui.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class GLFeedRefreshLayout extends SmartRefreshLayout {

    private LifecycleOwner lifecycleOwner;
    private PermissionLiveData viewModel;

    public GLFeedRefreshLayout(Context context) {
        super(context);
        initialize();
    }

    public GLFeedRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // Until a caller enables load-more, the load-more listener installed by bind never fires.
        setEnableLoadMore(false);
    }

    /**
     * Only installs listeners and stores references. Nothing is observed until the user triggers a
     * refresh or load-more.
     */
    public void bind(LifecycleOwner lifecycleOwner, PermissionLiveData viewModel) {
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                observeRefresh();
            }
        });

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                observeLoadMore();
            }
        });
    }

    /**
     * Does nothing before bind. Each call registers another observer on the same LiveData. If that
     * LiveData already holds a value, it hands it to the new observer once the owner is active,
     * which finishes the refresh straight away.
     */
    public void observeRefresh() {
        if (lifecycleOwner != null && viewModel != null) {
            viewModel.getResultLiveData().observe(lifecycleOwner, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    finishRefresh();
                }
            });
        }
    }

    /**
     * Load-more waits on the state LiveData rather than the result LiveData, under the same rules
     * as observeRefresh.
     */
    public void observeLoadMore() {
        if (lifecycleOwner != null && viewModel != null) {
            viewModel.getStateLiveData().observe(lifecycleOwner, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    finishLoadMore();
                }
            });
        }
    }
}
