/*
 * Timeline variant of the in-app share: links open the post-feed screen and rely on the inherited
 * handleActivityResult for code 111. Images are uploaded directly as a media post through the
 * HomeViewModel. The upload outcome is posted to the inherited resultData under the "timeline"
 * tag.
 */
package com.netease.bima.share.impl.bima.handler;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.media.MediaItem;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.request.TextShareRequest;

import im.yixin.util.TimeUtil;

public class TimelineShareHandler extends ForwardShareHandler {

    private HomeViewModel homeViewModel;

    public TimelineShareHandler(BMFragment fragment, MutableLiveData<ShareResult> resultData, HomeViewModel homeViewModel) {
        super(fragment, resultData);
        this.homeViewModel = homeViewModel;
    }

    @Override
    public boolean shareWeb(LinkShareRequest request) {
        // Code 111 sends the post screen's result to the inherited branch, which reports it under
        // the "friend" tag. The post screen's card reads the text as "content", the image as
        // "path" and the link as "url".
        BimaRouter.TimelineRouter.openPostFeedWithBundle(super.fragment.getActivity(), 111, request.getTitle(), request.getDescription(), request.getImageUrl(), request.getLinkUrl());
        // Returns true at once; the result arrives later through onActivityResult.
        return true;
    }

    @Override
    public boolean shareImage(TextShareRequest request) {

        // The media item uses the request's title as its name and the current time as its modified
        // time, and always declares the type image/jpeg.
        MediaItem mediaItem = MediaItem.Builder.newBuilder()
                .setModifiedTime(TimeUtil.getNow_millisecond())
                .setName(request.getTitle())
                .setMimeType("image/jpeg")
                .build();
        // The observer follows the fragment's lifecycle. Each emitted Resource posts OK under
        // "timeline" when successful and createFailure otherwise.
        homeViewModel.postMedia(mediaItem).observe(super.fragment,
                new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onUploadResult((Resource<FeedEntity>) o);
                    }

                    public void onUploadResult(@Nullable  Resource<FeedEntity> resource) {
                        if (resource.isSuccess()) {
                            getResultData().postValue(new ShareResult(Activity.RESULT_OK, null, "timeline"));
                        } else {
                            getResultData().postValue(ShareResult.createFailure());
                        }
                    }
                }
        );
        return true;
    }


}
