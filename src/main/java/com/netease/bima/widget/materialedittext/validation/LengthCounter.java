/*
 * Abstract strategy that returns a length for a piece of text, leaving the counting rule to
 * subclasses.
 */
package com.netease.bima.widget.materialedittext.validation;

/**
 * 获取文本长度的检查
 */

public abstract class LengthCounter {

    public abstract int count(final CharSequence text);

}
