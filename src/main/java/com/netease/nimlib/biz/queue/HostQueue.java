package com.netease.nimlib.biz.queue;

/**
 * Queue a request is sent through; the link has one, in order.
 */
public enum HostQueue {
    DEFAULT
}
