package com.netease.bima.appkit.ui.base.adpter;

import android.view.ViewGroup;

/**
 * Makes the holder of a DelegateAdapter row from its view type; null when the type is not its
 * own.
 */
public abstract class AdapterDelegate {

    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
