/*
 * Scroller whose animation always lasts its own duration field, 1000 ms, for both startScroll
 * overloads.
 */
package com.netease.bima.face.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller
 *
 */
public class DurationScroller extends Scroller {
	
	private int duration = 1000;

	public DurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is dropped in favor of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}
	
}
