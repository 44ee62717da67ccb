/*
 * Generic result callback: onSuccess delivers the loaded data and onError an error message string.
 */
package com.netease.game.ui.activity.callback;

public interface DataCallback<T> {

    void onSuccess(T data);

    void onError(String error);
}
