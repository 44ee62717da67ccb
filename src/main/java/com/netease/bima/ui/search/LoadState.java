/*
 * Lists the four states a load can report: loading, success, error and empty.
 */
package com.netease.bima.ui.search;

public enum LoadState {
    Loading,
    Success,
    Error,
    Empty
}
