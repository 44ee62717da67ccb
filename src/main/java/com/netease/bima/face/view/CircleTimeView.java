/*
 * Draws a filled circle across the view's width with a number in its middle that counts down whole
 * seconds. XML attributes set the circle color, text color and text size, and sizes are scaled by
 * screen density; the paints are built once from those fields. Each setProgress call with elapsed
 * seconds shows maxTime minus the whole elapsed part and redraws, and hide takes the view out of
 * layout.
 */
package com.netease.bima.face.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.bima.face.R;

/**
 * 倒计时的圆圈view
 */
public class CircleTimeView extends View implements CountdownView{
	
	/**
	 * Total seconds; setProgress subtracts the elapsed whole seconds from it, and the XML max_time
	 * value replaces this 10.
	 */
	private int maxTime = 10;
	private int circleColor;
	/**
	 * Holds pixels after applyAttributes, which multiplies the XML value by density.
	 */
	private float circleWidth = 7;
	
	private int textColor;
	private float textSize = 20;
	
	private Paint circlePaint;
	private Paint textPaint;
	private RectF rect;
	private String text = "";
	
	/**
	 * Read in every constructor before initAttributes, because applyAttributes scales sizes by it.
	 */
	private final float density;

	private static final int DEFAULT_CIRCLE_COLOR = Color.argb(235, 74, 138, 255);
	private static final int DEFAULT_TEXT_COLOR = Color.argb(255, 255, 255, 255);
	
	public CircleTimeView(Context context) {
		super(context);
		density = getResources().getDisplayMetrics().density;
		rect = new RectF();
		initAttributes(null, 0);
	}

	public CircleTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		rect = new RectF();
		initAttributes(attrs, 0);
	}

	public CircleTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		rect = new RectF();
		initAttributes(attrs, defStyle);
	}
	
	/**
	 * Paints read the parsed fields, so applyAttributes must run before initPaints; with null
	 * attrs the TypedArray gives back each default.
	 */
	private void initAttributes(AttributeSet attrs, int defStyle) {
		// Load attributes
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleTimeView, defStyle, 0);
		applyAttributes(a);
		initPaints();
		if (a != null) {
			a.recycle();
		}
	}
	
	private void applyAttributes(TypedArray a) {
		// For example, a width of 7 at density 3.0 gives 21 px, and at density 2.5 gives 17,
		// because the int cast drops 17.5's fraction.
		circleWidth = (int) (a.getInt(R.styleable.CircleTimeView_circle_width, 7) * density);
		maxTime = a.getInt(R.styleable.CircleTimeView_max_time, 10);
		textSize = (int) (a.getInt(R.styleable.CircleTimeView_text_size1, 20) * density);
		
		String color1 = a.getString(R.styleable.CircleTimeView_circle_color);
		// An absent attribute leaves the field unchanged; the fallback color applies only when the
		// string fails to parse.
		if (null != color1) {
			try { 
				circleColor = Color.parseColor(color1); 
			} catch (IllegalArgumentException e) { 
				circleColor = DEFAULT_CIRCLE_COLOR;
			} 
		}
		
		String color2 = a.getString(R.styleable.CircleTimeView_text_color1);
		if (null != color2) {
			try { 
				textColor = Color.parseColor(color2); 
			} catch (IllegalArgumentException e) { 
				textColor = DEFAULT_TEXT_COLOR;
			} 
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateRect();
		// The radius is half the width, so the circle spans the full width and is centered in the
		// view.
		canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2, getWidth() / 2.0f, circlePaint);
		
		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), rect);
		// x starts left of center by two thirds of the text width, so 30 px of text starts 20 px
		// left; the baseline sits half the text height below center.
		canvas.drawText(text, getWidth()/2.0f - rect.width()/1.5f, getHeight()/ 2 + rect.height()/2, textPaint);
	}
	
	private void initPaints() {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStrokeWidth(circleWidth);
		circlePaint.setStyle(Paint.Style.FILL);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
	}
	
	private void updateRect() {
		rect.top = circleWidth;
		rect.left = circleWidth;
		rect.bottom = getHeight() - circleWidth;
		rect.right = getWidth() - circleWidth;
	}
	
	/**
	 * Only updates the field; CountdownController reads getMaxTime once in its constructor, so
	 * call this before creating one.
	 */
	public void setTime(int time) {
		this.maxTime = time;
	}
	
	@Override
	public void setProgress(float progress) {
		// With maxTime 10, progress 3.7 truncates to 3 and shows 7; progress equal to maxTime
		// shows 0.
		text = String.valueOf(maxTime - (int) progress);
		invalidate();
	}
	
	@Override
	public void hide() {
		// GONE also releases the view's space in layout.
		setVisibility(GONE);
	}
	
	@Override
	public int getMaxTime() {
		return maxTime;
	}
	
}
