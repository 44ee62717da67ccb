/*
 * Centers a TextView's text together with one compound drawable by shifting the canvas before
 * drawing. drawCompoundDrawables picks the first non-null drawable in the order left, top, right,
 * bottom. It pins the text gravity toward that side and calls drawAlignedDrawable. That method
 * adds up text, drawable, drawable padding and view padding, then translates the canvas by half
 * the leftover space. The translation stays on the canvas, so whatever is drawn on it afterwards
 * is shifted too.
 */
package com.netease.bima.appkit.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Automatically center drawable when TextView's drawable parameters are specified.
 */
public final class CompoundDrawableHelper {

    private static void drawAlignedDrawable(TextView textView, Canvas canvas, Drawable drawable, int gravity) {

        // Minus one shifts up or left for BOTTOM and RIGHT; TOP and LEFT set it to one and then
        // fall through to share the measuring code.
        int offset = -1;

        int drawablePadding = textView.getCompoundDrawablePadding();

        switch (gravity) {

            case Gravity.TOP:

                offset = 1;

            case Gravity.BOTTOM: {

                Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();

                float totalHeight = fontMetrics.descent - fontMetrics.ascent +
                        drawable.getIntrinsicHeight() +
                        drawablePadding +
                        textView.getPaddingTop() +
                        textView.getPaddingBottom();

                // Half the unused height moves the block into the middle: in a 200 px view with an
                // 80 px block, TOP shifts down 60 and BOTTOM shifts up 60.
                canvas.translate(0, offset * (textView.getHeight() - totalHeight) / 2.f);

                break;
            }

            case Gravity.LEFT:

                offset = 1;

            case Gravity.RIGHT: {

                // The text is measured as a single line, so wrapped text still counts at its full
                // one-line width.
                float totalWidth = textView.getPaint().measureText(textView.getText().toString()) +
                        drawable.getIntrinsicWidth() +
                        drawablePadding +
                        textView.getPaddingLeft() +
                        textView.getPaddingRight();

                canvas.translate(offset * (textView.getWidth() - totalWidth) / 2.f, 0);

                break;
            }

            default:

                break;

        }

    }

    public static void drawCompoundDrawables(TextView textView, Canvas canvas) {

        Drawable[] compoundDrawables = textView.getCompoundDrawables();

        if (null == compoundDrawables) {

            return;
        }

        if (null != compoundDrawables[0]) {

            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            drawAlignedDrawable(textView, canvas, compoundDrawables[0], Gravity.LEFT);

        } else if (null != compoundDrawables[1]) {

            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

            drawAlignedDrawable(textView, canvas, compoundDrawables[1], Gravity.TOP);

        } else if (null != compoundDrawables[2]) {

            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            drawAlignedDrawable(textView, canvas, compoundDrawables[2], Gravity.RIGHT);

        } else if (null != compoundDrawables[3]) {

            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

            drawAlignedDrawable(textView, canvas, compoundDrawables[3], Gravity.BOTTOM);

        }

    }

}
