/*
 * Maps a call's outcome, success or one of five cancel causes, to the int codes 1 to 6, with -1
 * for undefined.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum RtcCancelType
{
  UNDEFINED(-1),  SUCCESS(1),  CALLER_CANCEL(2),  CALLEE_REJECT(3),  CALLEE_BUSY(4),  CALLEE_NOT_SUPPORT(5),  CALLEE_ACCEPT_OTHER_APP(6);
  
  private int value;
  
  private RtcCancelType(int value)
  {
    this.value = value;
  }
  
  /**
   * Scans values() in declaration order. Any other code, including 0, returns UNDEFINED.
   */
  public static RtcCancelType typeOfValue(int value)
  {
    RtcCancelType[] types = values();
    int length = types.length;
    int i = 0;
    while (i < length)
    {
      RtcCancelType type = types[i];
      if (type.getValue() == value) {
        return type;
      }
      i += 1;
    }
    return UNDEFINED;
  }
  
  public int getValue()
  {
    return value;
  }
}
