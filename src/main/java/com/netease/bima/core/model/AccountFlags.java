/*
 * Holds a single Boolean flag that may be null.
 */
package com.netease.bima.core.model;

public class AccountFlags {

	public Boolean enabled;
}
