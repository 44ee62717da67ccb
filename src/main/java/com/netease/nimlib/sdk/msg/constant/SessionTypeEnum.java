/*
 * Maps each session kind to an int code: None -1, P2P 0, Team 1, PA 5 and System 10001.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum
{
  None(-1),  P2P(0),  Team(1),  PA(5),  System(10001);
  
  private int value;
  
  private SessionTypeEnum(int value)
  {
    this.value = value;
  }
  
  /**
   * An unmatched code such as 2 returns P2P, not None. Only -1 yields None.
   */
  public static SessionTypeEnum typeOfValue(int value)
  {
    SessionTypeEnum[] types = values();
    int length = types.length;
    int i = 0;
    while (i < length)
    {
      SessionTypeEnum type = types[i];
      if (type.getValue() == value) {
        return type;
      }
      i += 1;
    }
    return P2P;
  }
  
  public int getValue()
  {
    return value;
  }
}
