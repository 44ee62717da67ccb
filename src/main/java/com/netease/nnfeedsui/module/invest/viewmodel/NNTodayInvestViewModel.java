package com.netease.nnfeedsui.module.invest.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

/**
 * View model of the today-invest page; its goods and games blocks load their own data.
 */
public final class NNTodayInvestViewModel extends ViewModel {
    public static final Factory factory = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public final NNTodayInvestViewModel get(FragmentActivity activity) {
            return ViewModelProviders.of(activity).get(NNTodayInvestViewModel.class);
        }
    }
}
