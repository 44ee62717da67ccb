/*
 * Plain data holder for user profile fields, with boxed numbers that may be null.
 */
package com.netease.bima.core.model;

public class Profile {

	public String uid;

	public String account;

	public String nickname;

	public Integer gender;

	public String avatar;

    public Integer type;

    public Integer level;
}
