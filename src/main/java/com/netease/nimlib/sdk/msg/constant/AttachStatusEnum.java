/*
 * Maps the four attachment transfer states to the int codes 0 to 3 and back.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum
{
  def(0),  transferring(1),  transferred(2),  fail(3);
  
  private int value;
  
  private AttachStatusEnum(int value)
  {
    this.value = value;
  }
  
  /**
   * Scans values() one by one. An unknown code such as 7 or -1 falls back to def (0) rather than
   * failing.
   */
  public static AttachStatusEnum statusOfValue(int value)
  {
    AttachStatusEnum[] statuses = values();
    int length = statuses.length;
    int i = 0;
    while (i < length)
    {
      AttachStatusEnum status = statuses[i];
      if (status.getValue() == value) {
        return status;
      }
      i += 1;
    }
    return def;
  }
  
  public int getValue()
  {
    return value;
  }
}
