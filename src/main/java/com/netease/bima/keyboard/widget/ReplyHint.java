/*
 * Holds one reply target's input text plus its hint, given either as a string or as a resource id;
 * ReplyPanelController.setCurrentHint reads it, and a nonzero id wins.
 */
package com.netease.bima.keyboard.widget;

public class ReplyHint {

    private String text;
    private String hint;
    private int hintResId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getHintResId() {
        return hintResId;
    }

    public void setHintResId(int hintResId) {
        this.hintResId = hintResId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
