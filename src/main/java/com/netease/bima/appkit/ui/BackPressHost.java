package com.netease.bima.appkit.ui;

/**
 * A screen whose back press first goes to its listeners (the last added first); one that handles
 * it stops the back press there.
 */
public interface BackPressHost {

    void addBackPressListener(BackPressListener listener);

    void removeBackPressListener(BackPressListener listener);

    interface BackPressListener {

        /**
         * @return true when the back press was handled
         */
        boolean handleBack();
    }
}
