// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): a text footer telling the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class ClassicsFooter extends InternalAbstract implements RefreshFooter {

    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private final TextView title;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * context.getResources().getDisplayMetrics().density)));
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Clearing no-more-data empties the text here, whereas the library's footer goes back to
        // its pull-up prompt.
        title.setText(noMoreData ? REFRESH_FOOTER_NOTHING : "");
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (noMoreData) {
            return;
        }
        // Only Loading and LoadFinish change the text; the library's footer also has pull and
        // release prompts, an arrow and a progress image.
        if (newState == RefreshState.Loading) {
            title.setText(REFRESH_FOOTER_LOADING);
        } else if (newState == RefreshState.LoadFinish) {
            title.setText(REFRESH_FOOTER_FINISH);
        }
    }
}
