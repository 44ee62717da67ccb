// Stand-in for the NRTC SDK's network statistics (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk.common.statistics;

public class NetStats {
}
