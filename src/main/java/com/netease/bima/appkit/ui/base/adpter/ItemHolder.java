package com.netease.bima.appkit.ui.base.adpter;

/**
 * A row holder told when its row is attached to and detached from the window. The list adapters
 * call each pair; holders implement the names they use.
 */
public interface ItemHolder {

    default void onViewAttached() {
    }

    default void onViewDetached() {
    }

    default void onAttached() {
    }

    default void onDetached() {
    }
}
