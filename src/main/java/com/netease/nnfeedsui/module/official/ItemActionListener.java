package com.netease.nnfeedsui.module.official;

/**
 * Called when the user confirms in the follow-cancel dialog, just before it dismisses.
 */
public interface ItemActionListener {
   void onAction();
}
