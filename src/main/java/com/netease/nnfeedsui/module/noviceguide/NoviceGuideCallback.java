/*
 * Callback that runs after the novice-guide dialog has been dismissed.
 */
package com.netease.nnfeedsui.module.noviceguide;

public interface NoviceGuideCallback {
   void onGuideDismissed();
}
