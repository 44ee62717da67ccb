/*
 * Subclass of FollowingInfoViewModel that adds only the Application constructor, giving pick
 * screens their own view-model type.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;

import com.netease.bima.core.viewmodel.FollowingInfoViewModel;

public class PickFollowingViewModel extends FollowingInfoViewModel {
    public PickFollowingViewModel(Application application) {
        super(application);
    }
}
