/*
 * Two int constants naming a pull mode (0) and a push mode (1).
 */
package com.netease.nimlib.sdk.msg.constant;

public abstract interface FetchMode
{
  public static final int PULL_MODE = 0;
  public static final int PUSH_MODE = 1;
}
