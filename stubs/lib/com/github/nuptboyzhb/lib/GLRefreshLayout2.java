// Stand-in for the nuptboyzhb refresh layout (com.github.nuptboyzhb.lib, not served): a refresh layout whose refresh and load more are the loads of a bound source; each ends when its load reports.
package com.github.nuptboyzhb.lib;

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

public class GLRefreshLayout2 extends SmartRefreshLayout {

    public GLRefreshLayout2(Context context) {
        super(context);
    }

    public GLRefreshLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A refresh observes the source's results, a load more its states; the first value of each
     * ends it. A null source leaves them running.
     */
    public void bind(final LifecycleOwner owner, final PermissionLiveData source) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (source != null && source.getResultLiveData() != null) {
                    source.getResultLiveData().observe(owner, new Observer() {
                        @Override
                        public void onChanged(@Nullable Object o) {
                            finishRefresh();
                        }
                    });
                }
            }
        });
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (source != null && source.getStateLiveData() != null) {
                    source.getStateLiveData().observe(owner, new Observer() {
                        @Override
                        public void onChanged(@Nullable Object o) {
                            finishLoadMore();
                        }
                    });
                }
            }
        });
    }
}
