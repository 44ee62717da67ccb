/*
 * An image button that paints a centred text label and can show its image as a progress indicator.
 * At construction it takes the image drawable as the progress drawable and hides it. It also reads
 * the label, colours, font size and a focused background from styled attributes, and remembers the
 * current background. setDefaultText and setFocused swap the label, text colour and background
 * between two looks, then redraw. onDraw reads the loading flag: when set, it shows and starts the
 * progress drawable. Otherwise it paints the label and stops and hides the drawable.
 */
package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.netease.nnfeedsui.R;

public class NNProgressButton extends AppCompatImageButton {

    /**
     * The button's own image drawable. It is shown and animated only if it implements Animatable;
     * any other drawable just stays at alpha 0.
     */
    private Drawable progressDrawable;

    private String defaultText;
    private TextPaint textPaint;
    private Rect textBounds;
    private String text;

    private int defaultFontColor;
    private int focusedFontColor;

    private boolean loading = false;
    private Drawable defaultBackground;
    private Drawable focusedDrawable;

    public NNProgressButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNProgressButton(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values fall back to the progressButtonStyle theme attribute and then the
        // ProgressButton_attrs style, not to defStyleAttr.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NNProgressButton, R.attr.progressButtonStyle, R.style.ProgressButton_attrs);
        progressDrawable = getDrawable();
        // An image must be set on the button before construction ends, because the drawable is
        // used straight away.
        progressDrawable.setAlpha(0);

        defaultText = a.getString(R.styleable.NNProgressButton_defaultText);
        // The label starts as the default text. If the attribute is missing it is null, and onDraw
        // calls text.length() when not loading, so a label must be set first.
        text = a.getString(R.styleable.NNProgressButton_defaultText);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        focusedFontColor = a.getInteger(R.styleable.NNProgressButton_focusedFontColor, Color.BLACK);
        focusedDrawable = a.getDrawable(R.styleable.NNProgressButton_focusedDrawable);

        textPaint.setColor(a.getInteger(R.styleable.NNProgressButton_defaultFontColor, Color.BLACK));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The fallback of 14 is in raw pixels, not scaled by density.
        textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.NNProgressButton_defaultFontSize, 14));

        textBounds = new Rect();

        defaultFontColor = a.getInteger(R.styleable.NNProgressButton_defaultFontColor, Color.BLACK);
        // Read after super has applied the XML background, so setDefaultText can put this exact
        // drawable back after setFocused replaces it.
        defaultBackground = getBackground();
        a.recycle();
    }

    @Override
    public boolean performClick() {
        final boolean performClick = super.performClick();
        // super.performClick returns true only when a click listener ran, so the redraw happens
        // only then.
        if (performClick) {
            invalidate();
        }
        return performClick;
    }

    public void setDefaultText(String text) {
        this.text = text;
        textPaint.setColor(defaultFontColor);
        setBackground(defaultBackground);
        invalidate();
    }


    public void setFocused(String text) {
        this.text = text;
        textPaint.setColor(focusedFontColor);
        // If no focusedDrawable attribute was given, this is null and the background is removed.
        setBackground(focusedDrawable);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (loading) {
            animateProgress(true);
        } else {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // The baseline sits at half the height plus half the text's bounds height. For a
            // height of 100 and bounds from -20 to 4, that is 50 + 24/2 = 62. The label is drawn
            // before super.onDraw, so the image is painted over it.
            canvas.drawText(text, getWidth() / 2, getMeasuredHeight() / 2 + (textBounds.bottom - textBounds.top) / 2, textPaint);
            animateProgress(false);
            progressDrawable.setVisible(false, false);
        }
        super.onDraw(canvas);
    }


    /**
     * true shows the drawable (alpha 255) and starts it; false hides it (alpha 0) and stops it.
     */
    private void animateProgress(final boolean animate) {
        if (progressDrawable instanceof Animatable) {
            if (animate) {
                progressDrawable.setAlpha(255);
                ((Animatable) progressDrawable).start();
            } else {
                progressDrawable.setAlpha(0);
                ((Animatable) progressDrawable).stop();
            }
        }
    }

}
