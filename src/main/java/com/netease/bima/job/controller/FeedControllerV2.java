package com.netease.bima.job.controller;

import im.yixin.app.AppProfile;
import com.netease.bima.job.dependency.DefaultJobPlugin;

/**
 * The plugin of the feed job queue: wakes the feed jobs when the network comes and goes.
 */
public class FeedControllerV2 extends DefaultJobPlugin {

    public FeedControllerV2() {
        super(AppProfile.getContext());
    }
}
