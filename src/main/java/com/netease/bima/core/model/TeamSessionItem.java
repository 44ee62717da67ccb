/*
 * Contact entry that also records whether it is selected.
 */
package com.netease.bima.core.model;

public interface TeamSessionItem extends ContactBase {

    boolean isSelected();
}
