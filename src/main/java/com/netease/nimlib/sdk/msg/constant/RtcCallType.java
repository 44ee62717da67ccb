/*
 * Maps the kind of call to an int code: audio 1, video 2 and undefined -1.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum RtcCallType
{
  undefined(-1),  audio(1),  video(2);
  
  private int value;
  
  private RtcCallType(int value)
  {
    this.value = value;
  }
  
  /**
   * A code that matches no constant, such as 0, returns undefined. So RtcAttachment's default
   * callType reads as undefined.
   */
  public static RtcCallType typeOfValue(int value)
  {
    RtcCallType[] types = values();
    int length = types.length;
    int i = 0;
    while (i < length)
    {
      RtcCallType type = types[i];
      if (type.getValue() == value) {
        return type;
      }
      i += 1;
    }
    return undefined;
  }
  
  public int getValue()
  {
    return value;
  }
}
