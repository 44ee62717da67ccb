/*
 * Base for keyboards drawn as a view inside a shared container. The content view is inflated and
 * added only on open. Showing and hiding toggle both the container and that view through two
 * posted runnables, and each new request cancels whichever one is still pending.
 */
package com.netease.bima.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View键盘封装，自定义键盘继承此类.
 */
public abstract class ViewKeyboard extends KeyboardBase {

    protected ViewGroup container;
    private View contentView;

    private Runnable showRunnable;
    private Runnable hideRunnable;

    public ViewKeyboard(ViewGroup container) {
        this.container = container;

        this.showRunnable = new Runnable() {
            @Override
            public void run() {
                ViewKeyboard.this.container.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
            }
        };

        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                ViewKeyboard.this.container.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected void onOpen() {
        contentView = createView(LayoutInflater.from(container.getContext()), container);
        // 添加到容器中
        if (contentView.getLayoutParams() != null) {
            container.addView(contentView);
        } else {
            container.addView(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onShow() {
        // 延迟200ms显示
        if (isOpen()) {
            container.removeCallbacks(showRunnable);
            container.removeCallbacks(hideRunnable);
            // Pending show and hide are both removed first, so rapid switches end in the state of
            // the last call. The show waits 200 ms, while the hide runs on the next message-loop
            // pass.
            container.postDelayed(showRunnable, 200);
        }
    }

    @Override
    public void onHide() {
        if (isOpen()) {
            container.removeCallbacks(showRunnable);
            container.removeCallbacks(hideRunnable);
            container.post(hideRunnable);
        }
    }

    /**
     * 初始化内容view，包含键盘实际内容.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);
}
