// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks members that native code calls, so they are kept. */
@Retention(RetentionPolicy.CLASS)
public @interface Keep2 {
}
