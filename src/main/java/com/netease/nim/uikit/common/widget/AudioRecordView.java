/*
 * Draws a live recording indicator: a row of rounded bars whose heights follow the recorder's
 * current maximum amplitude, refreshed every 48 ms, and after the timeout a single countdown
 * number instead. startRecording posts the amplitude task and a delayed starter that switches mode
 * and begins a once-a-second countdown; stopRecording or detaching cancels all three posted tasks.
 * The bar list is shared state rebuilt lazily by the amplitude task and cleared by stopRecording
 * and by countdown-mode drawing. setAudioRecorder must be called before startRecording, since the
 * amplitude task reads the recorder on its first run.
 */
package com.netease.nim.uikit.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.media.record.AudioRecorder;

import java.util.ArrayList;
import java.util.List;

public class AudioRecordView extends View {
    private final int barCount = 10;// bar count
    private List<Bar> bars;
    private int barColor;
    private int barWidth;
    private int barSpan;
    private RectF barRect;
    private Paint paint;
    private int countdown = 10;
    private float digitHalfWidth;
    private int width, height;
    private int mode = 0;   // 0 amplitude, 1  time countdown
    /**
     * Milliseconds of amplitude display before the countdown takes over.
     */
    private int timeout = 110 * 1000;
    private AudioRecorder recorder;

    public AudioRecordView(Context context) {
        super(context);
        initView(context, null);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AudioRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setAudioRecorder(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioRecordView);
        barColor = array.getColor(R.styleable.AudioRecordView_bar_color, context.getResources().getColor(R.color.white));
        barWidth = array.getDimensionPixelSize(R.styleable.AudioRecordView_bar_width, getResources().getDimensionPixelSize(R.dimen.dp_size_3));
        barSpan = array.getDimensionPixelSize(R.styleable.AudioRecordView_bar_span, getResources().getDimensionPixelSize(R.dimen.dp_size_9));
        array.recycle();

        bars = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(barColor);
        paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
        paint.setStyle(Paint.Style.FILL);
        barRect = new RectF();

        // Half the width of one digit, used to center the countdown text horizontally.
        digitHalfWidth = paint.measureText("8") / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
    }

    public void startRecording() {
        mode = 0;
        countdown = 10;
        scheduleAmplitudeUpdate(0);
        postDelayed(countdownStarter, timeout);
    }

    /**
     * 所有的Bar由两组构成，length=25 或 length=50的
     * left 也是依据之前的数量来决定的
     */
    private void initBars() {
        int barWidth = this.barWidth;
        // Bar i sits at i * (barWidth + barSpan) from the left edge.
        int span = barWidth + barSpan;
        for (int i = 0; i < barCount; i++) {
            int baseTop;
            if (i % 2 == 0) {
                baseTop = 25;
                bars.add(new Bar(i * span, baseTop));
            } else {
                baseTop = 50;
                bars.add(new Bar(i * span, baseTop));
            }
        }
    }

    private final class Bar {
        public int amplitude;
        int left;// decide by init position
        int baseTop; // decide by init, if(index % 2 == 0) 25 else 50

        public Bar(int left, int baseTop) {
            this.left = left;
            this.baseTop = baseTop;
        }
    }

    Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            // Bars are built on the first tick after a start, because stopRecording and countdown
            // drawing empty the list.
            if (bars.size() == 0) {
                initBars();
            }
            // Integer divisor mapping amplitude to pixels; height 250 gives 20000 / 200 * 2 = 200,
            // so the 20000 cap yields at most 100 px extra.
            int divide = 20000/(height - 50) * 2;
            int am = Math.min(recorder.getCurrentRecordMaxAmplitude(),  20000) / divide;
            for (int i = 0; i < barCount; i++) {
                // Bars 0 to 4 scale by 1.0 up to 1.8 and bars 5 to 9 by 1.8 down to 1.0, so the
                // row peaks in the middle; i = 5 gives (10 - 5 - 1) / 5 + 1 = 1.8.
                if(i < 5) {
                    bars.get(i).amplitude = (int) (am * (i * 1.0 / 5 + 1));
                } else {
                    bars.get(i).amplitude = (int) (am * ( ((barCount - i - 1) * 1.0) / 5 + 1));
                }

            }
            // Reposting itself keeps the bars animating until the task is removed.
            scheduleAmplitudeUpdate(48);
            invalidate();
        }
    };


    Runnable countdownStarter = new Runnable() {
        @Override
        public void run() {
            mode = 1;
            // Stops amplitude updates; countdown mode draws only the number.
            removeCallbacks(amplitudeTask);
            scheduleCountdown(0);
        }
    };

    private void scheduleCountdown(long offset) {
        postDelayed(countdownTask, offset);
    }

    private void scheduleAmplitudeUpdate(long offset) {
        postDelayed(amplitudeTask, offset);
    }

    public void stopRecording() {
        mode = 0;
        bars.clear();
        removeCallbacks(amplitudeTask);
        removeCallbacks(countdownStarter);
        removeCallbacks(countdownTask);
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The decrement runs before the posted redraw happens, so the first frame shows 9; at
            // 0 the value is clamped and the task keeps reposting each second until removed.
            if (countdown >= 0) {
                scheduleCountdown(1000);
                invalidate();
            }
            countdown--;
            if(countdown < 0) {
                countdown = 0;
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (mode == 0) {
            for (Bar bar : bars) {
                // Height is base plus amplitude, capped at the view height, and centered
                // vertically.
                int barHeight = Math.min(bar.baseTop + bar.amplitude,  height);
                barRect.set(bar.left, (height - barHeight) / 2, bar.left + barWidth, (barHeight + height) / 2);
                // A corner radius of half the bar width rounds the ends.
                canvas.drawRoundRect(barRect, barWidth / 2, barWidth / 2, paint);
            }
        } else {
            // Clearing here makes the amplitude task rebuild bars on the next start.
            bars.clear();
            // The y argument is the text baseline, placed at half the view height.
            canvas.drawText(countdown + "", width / 2 - digitHalfWidth, height / 2, paint);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the posted tasks so none keep running after detaching.
        stopRecording();
    }
}
