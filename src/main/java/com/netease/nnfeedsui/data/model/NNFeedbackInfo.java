/*
 * A Serializable option with a public value and name, and a private selection flag that starts
 * false and is changed through setSelected.
 */
package com.netease.nnfeedsui.data.model;

import java.io.Serializable;

public class NNFeedbackInfo implements Serializable {
    public String value;
    public String name;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
