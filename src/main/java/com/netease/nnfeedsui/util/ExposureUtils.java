/*
 * Tracks which feed items have been shown so repeated exposures can be filtered out. Two bounded
 * queues of recent objId+recId keys back recordExposure and recordExposureSecondary as separate
 * dedup windows. On the scroll path, ExposureScrollListener calls exposeVisibleChildren, which
 * posts a delayed ExposureCheckRunnable for each eligible holder. Each posted runnable is paired
 * with an ExposureDetachListener, so a view that leaves the window drops its pending callback.
 * reportGoodsExposure checks elapsed time, a non-null recId and the primary queue before sending
 * goods to Reporter.
 */
package com.netease.nnfeedsui.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.base.common.util.LogUtil2;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.report.Reporter;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class ExposureUtils {
    public static final ExposureHelper instance = new ExposureHelper();
    /**
     * Static, so the dedup window is shared by every caller; recordExposure trims it to at most 50
     * keys.
     */
    private static final LinkedBlockingQueue<String> exposureKeysPrimary = new LinkedBlockingQueue<>();
    private static final LinkedBlockingQueue<String> exposureKeysSecondary = new LinkedBlockingQueue<>();

    /**
     * Returns the live queue rather than a copy, so anything the caller adds or removes changes
     * the dedup window.
     */
    public static final LinkedBlockingQueue getExposureKeysPrimary() {
        return ExposureUtils.exposureKeysPrimary;
    }

    public static final LinkedBlockingQueue getExposureKeysSecondary() {
        return ExposureUtils.exposureKeysSecondary;
    }

    public final static class ExposureHelper {
        /**
         * Per view, the detach listener last registered by removeCallbacksOnDetach; weak keys and
         * WeakReference values mean the map itself keeps no view, listener or runnable alive.
         */
        private final WeakHashMap<View, WeakReference<View.OnAttachStateChangeListener>> detachListeners = new WeakHashMap<>();
        /**
         * Per view, the exposure runnable last posted, kept so a newer scan can cancel it.
         */
        private final WeakHashMap<View, WeakReference<Runnable>> pendingRunnables = new WeakHashMap<>();

        private ExposureHelper() {
        }

        /**
         * Returns true and stores the key when objId+recId is not yet in the window, false when it
         * is already there. Trimming runs before the lookup: with 50 keys queued, the oldest is
         * dropped to leave 49, so a key that old is accepted again.
         */
        public final boolean recordExposure(String objId, String recId) {
            String key = objId + recId;
            boolean ret = true;
            // Keep the 50 most recent exposure keys, evicting the oldest.
            while(ExposureUtils.exposureKeysPrimary.size() >= 50) {
                ExposureUtils.exposureKeysPrimary.poll();
            }

            if(ExposureUtils.exposureKeysPrimary.contains(key)) {
                LogUtil2.log("NNExposureUtils", "failed" + key);
                ret = false;
            } else {
                ExposureUtils.exposureKeysPrimary.offer(key);
                LogUtil2.log("NNExposureUtils", key);
            }
            return ret;
        }
        /**
         * Same rule as recordExposure but over the secondary queue, so one key can be accepted
         * once in each window independently.
         */
        public final boolean recordExposureSecondary(String objId, String recId) {
            String key = objId + recId;
            boolean ret = true;
            // Keep the 50 most recent exposure keys, evicting the oldest.
            while(ExposureUtils.exposureKeysSecondary.size() >= 50) {
                ExposureUtils.exposureKeysSecondary.poll();
            }

            if(ExposureUtils.exposureKeysSecondary.contains(key)) {
                LogUtil2.log("NNExposureUtils", "failed" + key);
                ret = false;
            } else {
                ExposureUtils.exposureKeysSecondary.offer(key);
                LogUtil2.log("NNExposureUtils", key);
            }
            return ret;
        }
        
        public final boolean isViewVisible(View view) {
            boolean visible = false;
            if(view != null) {
                Rect rect = new Rect();
                boolean displayed = view.getGlobalVisibleRect(rect);
                // The on-screen part must be at least the measured height and width, so a 200 px
                // tall view with 150 px showing counts as not visible.
                boolean realHeightVisible = rect.bottom - rect.top >= view.getMeasuredHeight();
                boolean realWidthVisible = rect.right - rect.left >= view.getMeasuredWidth();
                boolean totalViewVisible = displayed && realHeightVisible && realWidthVisible;
                if (totalViewVisible) {
                    visible = true;
                }
            }

            return visible;
        }

        /**
         * Each call adds another listener, so calling it twice on the same list runs the scan
         * twice per idle state.
         */
        public final void addScrollListener(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)(new ExposureScrollListener()));
        }
        
        public final void exposeVisibleChildren(RecyclerView recyclerView) {
            if(recyclerView != null) {
                int childCount = recyclerView.getChildCount();
                if (childCount > 0) {
                    int lastIndex = childCount - 1;
                    if (0 <= lastIndex) {
                        int i = 0;

                        // Walks children 0 through childCount-1 inclusive, which covers only views
                        // currently laid out, not every adapter item.
                        while(true) {
                            View view = recyclerView.getChildAt(i);
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                            if (holder instanceof Exposable && ((Exposable)holder).shouldExpose()) {
                                // Expose after a delay; the callback is dropped if the view detaches first.
                                Runnable runnable = (Runnable) (new ExposureCheckRunnable(holder));
                                // The delay is FeedsConfig.maxTextLength milliseconds; when it
                                // fires the holder is exposed whatever its position is by then.
                                view.postDelayed(runnable, FeedsConfig.maxTextLength);
                                this.removeCallbacksOnDetach(view, runnable);
                            }

                            if (i == lastIndex) {
                                break;
                            }

                            ++i;
                        }
                    }
                }
            }
        }
        
        /**
         * Keeps at most one detach listener and one pending runnable per view. The previous
         * listener is removed and a previous, different runnable is cancelled before the new pair
         * is registered. So when one view is scanned again at a later idle state, only the newest
         * delayed exposure can fire.
         */
        private final void removeCallbacksOnDetach(View view, Runnable runnable) {
            WeakReference<View.OnAttachStateChangeListener> oldListener = this.detachListeners.get(view);
            View.OnAttachStateChangeListener previous = oldListener != null ? oldListener.get() : null;
            if (previous != null) {
                view.removeOnAttachStateChangeListener(previous);
            }
            WeakReference<Runnable> oldRunnable = this.pendingRunnables.get(view);
            Runnable previousRunnable = oldRunnable != null ? oldRunnable.get() : null;
            if (previousRunnable != null && previousRunnable != runnable) {
                view.removeCallbacks(previousRunnable);
            }
            View.OnAttachStateChangeListener listener = (View.OnAttachStateChangeListener)(new ExposureDetachListener(view, runnable));
            view.addOnAttachStateChangeListener(listener);
            this.detachListeners.put(view, new WeakReference<>(listener));
            this.pendingRunnables.put(view, new WeakReference<>(runnable));
        }

        private final boolean shouldReportGoods(NNInvestableGoods goods) {
            // Conditions short-circuit left to right, so recordExposure, which stores the key,
            // runs only when all earlier ones pass. With exposureTime T and delay D from
            // FeedsConfig.maxTextLength, the time check passes only once now exceeds T + D. An
            // exposureTime of 0 never passes.
            return !goods.isExposure() && goods.getExposureTime() > 0L && System.currentTimeMillis() - goods.getExposureTime() > FeedsConfig.maxTextLength && goods.getRecId() != null && this.recordExposure(goods.getProductId(), goods.getRecId());
        }


        public final void reportGoodsExposure(NNInvestableGoods goods) {
            if (goods != null && this.shouldReportGoods(goods)) {
                Reporter.INSTANCE.reportGoodsExposure(goods);
                // Marking the goods exposed makes shouldReportGoods reject them on later calls, in
                // addition to the queue check.
                goods.setExposure(true);
                // Only goods in scene "p_2" (the goods list) are also tracked as 商品列表页_单条内容曝光.
                if("p_2".equals(goods.getScene())) {
                    // Sends the event with ecid set to the product id as its parameter.
                    EventTracker.trackEventWithParams("0180003", new String[]{"ecid", goods.getProductId()});
                }

            }
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static boolean isViewVisible(View view) {
        return instance.isViewVisible(view);
    }

    public static boolean recordExposure(String objId, String recId) {
        return instance.recordExposure(objId, recId);
    }

    public static boolean recordExposureSecondary(String objId, String recId) {
        return instance.recordExposureSecondary(objId, recId);
    }

    public static void addScrollListener(RecyclerView recyclerView) {
        instance.addScrollListener(recyclerView);
    }

    public static void exposeVisibleChildren(RecyclerView recyclerView) {
        instance.exposeVisibleChildren(recyclerView);
    }
}
