/*
 * A marker type that adds nothing to ContactEntry.
 */
package com.netease.bima.core.model;

public interface ContactRecord extends ContactEntry {}
