package com.netease.bima.appkit.ui.base;

/**
 * What a LoadMoreController loads from: the state of each load (getStateLiveData starts one) and
 * its results.
 */
public interface LoadMoreSource extends PermissionLiveData {
}
