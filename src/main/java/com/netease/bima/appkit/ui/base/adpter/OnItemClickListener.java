package com.netease.bima.appkit.ui.base.adpter;

/**
 * Row click and long click listener (same contract as ItemClickListener2).
 */
public interface OnItemClickListener<T> extends ItemClickListener2<T> {
}
