/*
 * Picks the in-app share handler: a timeline share gets a TimelineShareHandler, which also needs
 * the HomeViewModel; otherwise a ForwardShareHandler is used. Either reports its outcome through
 * the supplied resultData.
 */
package com.netease.bima.share.impl.bima.factory;

import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.bima.ActivityResultHandler;
import com.netease.bima.share.impl.bima.handler.ForwardShareHandler;
import com.netease.bima.share.impl.bima.handler.TimelineShareHandler;

public class ShareHandlerFactory {

    /**
     * homeViewModel is used only on the timeline branch, so the forward path ignores it.
     */
    public static ActivityResultHandler create(BMFragment bmFragment, MutableLiveData<ShareResult> resultData, boolean isTimeline, HomeViewModel homeViewModel) {
        if (isTimeline) {
            return new TimelineShareHandler(bmFragment, resultData, homeViewModel);
        } else {
            return new ForwardShareHandler(bmFragment, resultData);
        }

    }
}
