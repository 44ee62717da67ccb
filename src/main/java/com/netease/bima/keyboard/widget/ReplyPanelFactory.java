/*
 * Template for a content view shown in the panel: inflate runs onCreateView, then onViewCreated on
 * its result, and open hands the subclass a ResultCallback that reports a single string result.
 */
package com.netease.bima.keyboard.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ReplyPanelFactory {

    /**
     * 打开后的结果回调
     */
    public interface ResultCallback {

        void onResult(String absoluteImagePath);
    }

    public final View inflate(LayoutInflater layoutInflater, ViewGroup container) {
        View contentView = onCreateView(layoutInflater, container);
        onViewCreated(contentView);
        return contentView;
    }

    protected abstract View onCreateView(LayoutInflater layoutInflater, ViewGroup container);

    protected abstract void onViewCreated(View contentView);

    public abstract void open(ResultCallback listener);

}
