/*
 * Abstract action that a subclass performs with a given Context.
 */
package com.netease.nnfeedsui.module.picsets;

import android.content.Context;

public abstract class ActionHandler {
    public abstract void handle(Context context);
}
