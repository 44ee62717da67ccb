/*
 * Clickable span whose look comes from overridable hooks: a non-zero color and a positive text
 * size replace the paint's, bold is faked when isBold returns true, and the underline is always
 * removed. A click does nothing unless a subclass overrides onClick.
 */
package com.netease.bima.appkit.ui.helper;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextLinkSpan extends ClickableSpan {


    @Override
    public void updateDrawState(TextPaint ds) {
        // Zero means keep the paint's current color, so fully transparent black can't be chosen
        // through getColor.
        if(getColor() != 0) {
            ds.setColor(getColor());
        }
        if(getTextSize() > 0) {
            ds.setTextSize(getTextSize());
        }
        ds.setFakeBoldText(isBold());
        ds.setUnderlineText(false);
    }

    protected boolean isBold() {
        return false;
    }

    @ColorInt
    protected int getColor() {
        return 0;
    }

    protected int getTextSize() {
        return 0;
    }

    @Override
    public void onClick(@NonNull View widget) {

    }
}
