/*
 * Writes content through the inherited LogUtil method i under the fixed tag RES or TEAM.
 */
package com.netease.bima.util;

import im.yixin.util.log.LogUtil;

public class AppLog extends LogUtil {
    public static void logResource(String content) {
        i("RES", content);
    }
    public static void logTeam(String content) {
        i("TEAM", content);
    }

}
