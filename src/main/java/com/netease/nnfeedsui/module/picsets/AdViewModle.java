/*
 * ViewModel that keeps an NNAdInfo in LiveData so observers can follow the current ad. Nothing in
 * this class sets the value, so it comes from whoever holds getAdLiveData.
 */
package com.netease.nnfeedsui.module.picsets;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.netease.nnfeedsui.data.model.ad.NNAdInfo;

public final class AdViewModle extends ViewModel {

    private MutableLiveData<NNAdInfo> adLiveData = new MutableLiveData<>();
    private final String key = "YOUR_AD_APP_KEY";
    private final String tag = "NNPicGalleryViewModel";

    public final MutableLiveData<NNAdInfo> getAdLiveData() {
        return this.adLiveData;
    }
}
