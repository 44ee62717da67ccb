package com.netease.bima.statusbar;

import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * While attached, the window is resized for the soft keyboard (so an input panel at the bottom
 * stays above it); detaching gives the window back its own input mode.
 */
public class WindowResizeListener {

    private static final Map<Window, Integer> savedModes = new WeakHashMap<>();

    public static void attach(Window window) {
        if (!savedModes.containsKey(window)) {
            savedModes.put(window, window.getAttributes().softInputMode);
        }
        window.setSoftInputMode((window.getAttributes().softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void detach(Window window) {
        Integer mode = savedModes.remove(window);
        if (mode != null) {
            window.setSoftInputMode(mode);
        }
    }
}
