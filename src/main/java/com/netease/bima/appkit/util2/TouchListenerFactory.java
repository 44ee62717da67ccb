package com.netease.bima.appkit.util2;

/**
 * util.TouchListenerFactory, under the name some screens import.
 */
public class TouchListenerFactory extends com.netease.bima.appkit.util.TouchListenerFactory {
}
