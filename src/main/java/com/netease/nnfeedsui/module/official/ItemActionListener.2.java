package com.netease.nnfeedsui.module.official;

public interface ItemActionListener {

    /**
     * Takes no arguments, so implementers must hold any item state themselves.
     */
    void onAction();
}
