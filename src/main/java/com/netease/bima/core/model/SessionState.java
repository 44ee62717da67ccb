/*
 * Plain holder of session flags and a label; entity is transient.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.Follow;

public class SessionState {

    public boolean active;
    public boolean muted;
    public String label;
    public transient Follow entity;
}
