/*
 * Maps a message's direction, outgoing or incoming, to the int code 0 or 1 and back.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum
{
  Out(0),  In(1);
  
  private int value;
  
  private MsgDirectionEnum(int value)
  {
    this.value = value;
  }
  
  /**
   * Any code other than 0 or 1, for example 2, returns Out.
   */
  public static MsgDirectionEnum directionOfValue(int value)
  {
    MsgDirectionEnum[] directions = values();
    int length = directions.length;
    int i = 0;
    while (i < length)
    {
      MsgDirectionEnum direction = directions[i];
      if (direction.getValue() == value) {
        return direction;
      }
      i += 1;
    }
    return Out;
  }
  
  public int getValue()
  {
    return value;
  }
}
