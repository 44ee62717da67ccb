package com.netease.nim.uikit.common.ui.recyclerview.loader;

/**
 * Paging state of a list loaded in both directions: asks for older items when the top is
 * reached and for newer ones at the bottom, one request per direction at a time, until an end is
 * reported.
 */
public class ListLoader {

    public interface OnLoadMoreListener {
        void loadOlder();
    }

    public interface OnLoadNewerListener {
        void loadNewer();
    }

    private final OnLoadMoreListener olderListener;

    private final OnLoadNewerListener newerListener;

    private boolean loadingOlder;

    private boolean loadingNewer;

    private boolean olderEnd;

    private boolean newerEnd;

    public ListLoader(OnLoadMoreListener olderListener, OnLoadNewerListener newerListener) {
        this.olderListener = olderListener;
        this.newerListener = newerListener;
    }

    public void requestOlder() {
        if (!loadingOlder && !olderEnd) {
            loadingOlder = true;
            olderListener.loadOlder();
        }
    }

    public void requestNewer() {
        if (!loadingNewer && !newerEnd) {
            loadingNewer = true;
            newerListener.loadNewer();
        }
    }

    /**
     * A page came in; end tells that nothing more lies in that direction.
     */
    public void olderLoaded(boolean end) {
        loadingOlder = false;
        olderEnd |= end;
    }

    public void newerLoaded(boolean end) {
        loadingNewer = false;
        newerEnd |= end;
    }

    public void olderFailed() {
        loadingOlder = false;
    }

    public void newerFailed() {
        loadingNewer = false;
    }

    public void reset() {
        loadingOlder = false;
        loadingNewer = false;
        olderEnd = false;
        newerEnd = false;
    }
}
