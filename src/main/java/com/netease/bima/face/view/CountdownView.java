/*
 * Display contract for CountdownController: elapsed-second updates, hiding, total seconds.
 */
package com.netease.bima.face.view;

/**
 * 倒计时view的接口
 */
public interface CountdownView  {
	
	void setProgress(float progress);
	
	void hide();
	
	int getMaxTime();
	
}
