/*
 * Contract for following an official account, with the outcome reported through a ResultCallback.
 */
package com.netease.nnfeedsui;

public interface FollowAction {
    void follow(String officialId, ResultCallback<Boolean> callback);
}
