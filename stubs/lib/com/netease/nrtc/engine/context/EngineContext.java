// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.engine.context;

import android.content.Context;

public final class EngineContext {
    public static Context appContext;
}
