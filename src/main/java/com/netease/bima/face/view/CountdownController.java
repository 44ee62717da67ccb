/*
 * Drives a CountdownView with a CountDownTimer lasting the view's maxTime seconds, ticking every
 * 50 ms and pushing elapsed seconds to it. maxTime is read once at construction. The paused flag
 * links the calls: pause and finish set it, restart and resume clear it, and on completion the
 * view is hidden only while it is clear.
 */
package com.netease.bima.face.view;

import android.os.CountDownTimer;

/**
 * 倒计时控制器
 *
 */
public class CountdownController {
	
	private float progress;
	private int maxTime;
	private CountdownView view;
	private boolean paused;
	private CountDownTimer timer;
	private FinishListener listener;
	
	public CountdownController(CountdownView view) {
		this.view = view;
		this.maxTime = view.getMaxTime();
		this.timer = new CountDownTimer(maxTime * 1000, 50) {
			@Override
			public void onTick(long millisUntilFinished) {
				// With 10 s and 6500 ms left, progress is 3.5 elapsed seconds.
				progress = maxTime - millisUntilFinished / 1000f;
				CountdownController.this.view.setProgress(progress);
			}
			
			@Override
			public void onFinish() {
				progress = maxTime;
				CountdownController.this.view.setProgress(maxTime);
				notifyFinished();
			}
		};
	}
	
	public void pause() {
		paused = true;
		timer.cancel();
	}
	
	public void setActive(boolean active) {
		if (active) {
			restart();
		} else {
			if (paused) {
				paused = false;
				// If time already ran out, report finish; otherwise the timer starts over from its
				// full length.
				if (progress >= maxTime) {
					notifyFinished();
				} else {
					timer.cancel();
					timer.start();
				}
			}
		}
	}
	
	private void notifyFinished() {
		if (null != listener) {
			listener.onFinished();
		}
		if (!paused) {
			finish();
		}
	}
	
	public void setListener(FinishListener listener) {
		this.listener = listener;
	}
	
	private void restart() {
		progress = 0;
		view.setProgress(progress);
		resume();
		timer.cancel();
		timer.start();
	}
	
	public void finish() {
		paused = true;
		timer.cancel();
		view.hide();
	}
	
	public void resume() {
		paused = false;
	}
	
	public interface FinishListener {
		
		void onFinished();
	}
}
