/*
 * Subclass of FollowerInfoViewModel that adds only the Application constructor, giving pick
 * screens their own view-model type.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;

import com.netease.bima.core.viewmodel.FollowerInfoViewModel;

public class PickFollowerViewModel extends FollowerInfoViewModel {
    public PickFollowerViewModel(Application application) {
        super(application);
    }
}
