package com.netease.nnfeedsui.module.official;

/**
 * Called when the user confirms in the follow-cancel dialog, just before it dismisses.
 * Takes no arguments, so implementers must hold any item state themselves.
 */
public interface ItemActionListener {
   void onAction();
}
