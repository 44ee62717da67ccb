/*
 * Base for related-item holders: subclasses handle onShown, and the exposed flag records whether
 * exposure was already reported.
 */
package com.netease.nnfeedsui.widget.action;

public abstract class RelatedItemHolder {

    public abstract void onShown();

    public final void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public final boolean isExposed() {
        return this.exposed;
    }

    private boolean exposed;
}
