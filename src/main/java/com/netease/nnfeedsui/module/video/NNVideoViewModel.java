package com.netease.nnfeedsui.module.video;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

/**
 * View model of the video page, kept per activity for the video it shows.
 */
public final class NNVideoViewModel extends ViewModel {
    private String newsId;

    public static NNVideoViewModel obtainForActivity(FragmentActivity activity, String newsId) {
        NNVideoViewModel model = ViewModelProviders.of(activity).get(NNVideoViewModel.class);
        model.newsId = newsId;
        return model;
    }

    public String getNewsId() {
        return newsId;
    }
}
