/*
 * Draws a ring that fills clockwise from the top over CaptureActivity.maxDuration seconds.
 * setIsStart(true) starts it: onDraw records a start time, then on each redraw multiplies the
 * elapsed milliseconds by a fixed degrees-per-millisecond rate, adds the result to the sweep
 * angle, and requests another frame. At 360 degrees the sweep and timer reset and running stops.
 * setIsStart(false) freezes the ring at its current angle, while reset clears all state and
 * redraws an empty view.
 */
package com.netease.bima.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import im.yixin.media.R;

public class CircleProgressView extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private float radius;
    private float strokeWidth;
    private int ringColor;

    private WindowManager windowManager;

    /**
     * Milliseconds; this is read once at construction, so later changes to maxDuration don't
     * affect an existing view.
     */
    private float totalDuration = CaptureActivity.maxDuration * 1000;
    /**
     * -1 means no frame has been timed yet, so the next running onDraw takes the current clock as
     * the start.
     */
    private long startTimeMillis = -1;

    private float degreesPerMillis = 0;
    private float sweepAngle = 0;
    private boolean running = false;


    public CircleProgressView(Context context) {
        this(context,null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    private Context context;
    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(context,attrs);
        initPaints();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressbar,
                0, 0);
        radius = a.getDimension(R.styleable.CircleProgressbar_radius, 80);
        strokeWidth = a.getDimension(R.styleable.CircleProgressbar_strokeWidth, 10);
        ringColor = a.getColor(R.styleable.CircleProgressbar_ringColor, 0xFF0000);
        a.recycle();
        // For example, a maxDuration of 10 gives 10000 ms and 0.036 degrees per millisecond.
        degreesPerMillis = 360f / (totalDuration * 1f);
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(ringColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(getResources().getColor(R.color.white_alpha_50));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);
    }



   @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       if (!running) {
           drawProgress(canvas, sweepAngle);
       } else {
           if (startTimeMillis == -1) {
               startTimeMillis = System.currentTimeMillis();
               drawProgress(canvas, sweepAngle);
               invalidate();
           } else {
               // advance the arc by the time elapsed since the last frame
               long currentTime = System.currentTimeMillis();
               // startTimeMillis is reset after every frame, so this adds only the time since the
               // previous frame: 16 ms at 0.036 degrees/ms adds about 0.58 degrees.
               sweepAngle += 1f * degreesPerMillis * (currentTime - startTimeMillis);
               if (sweepAngle > 360f) {
                   sweepAngle = 360f;
               }

               drawProgress(canvas, sweepAngle);

               if (sweepAngle < 360f && running) {
                   startTimeMillis = System.currentTimeMillis();
                   invalidate();
               }else{
                   // A full circle returns the view to idle, but the full ring stays on screen
                   // until the next redraw draws nothing at zero.
                   sweepAngle = 0;
                   startTimeMillis = -1;
                   running = false;
               }
           }
       }
    }

    private void drawProgress(Canvas canvas, float sweepAngle) {
        // Nothing is drawn at zero, so an idle view is blank.
        if (sweepAngle > 0 && sweepAngle <= 360f) {
            RectF myRect = new RectF(getWidth()/2 - radius, getHeight()/2 - radius,
                    getWidth()/2 + radius, getHeight()/2 + radius);
            // The background arc covers the unfilled remainder, starting where the progress arc
            // ends; -90 puts the start at the top, and angles grow clockwise.
            canvas.drawArc(myRect, -90 + sweepAngle, 360f - sweepAngle, false, backgroundPaint);
            canvas.drawArc(myRect, -90, sweepAngle, false, progressPaint);
        }
    }



    /**
     * Only a change of state acts, and stopping leaves sweepAngle as it is, so the ring stays
     * frozen at its angle.
     */
    public void setIsStart(boolean start) {
        if (start != running) {
            running = start;
            if (running) {
                startTimeMillis = -1;
                invalidate();
            }
        }
    }

    public void reset() {
        sweepAngle = 0;
        startTimeMillis = -1;
        running = false;
        invalidate();
    }
}
