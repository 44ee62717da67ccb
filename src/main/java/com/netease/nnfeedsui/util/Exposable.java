/*
 * Implemented by view holders whose exposure ExposureUtils schedules and triggers.
 */
package com.netease.nnfeedsui.util;

public abstract interface Exposable {
   void onExpose();
   
   boolean shouldExpose();
}
