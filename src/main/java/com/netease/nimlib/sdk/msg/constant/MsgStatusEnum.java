/*
 * Maps each message status to an int code, from -1 (draft) to 4 (unread), and back.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum
{
  draft(-1),  sending(0),  success(1),  fail(2),  read(3),  unread(4);
  
  private int value;
  
  private MsgStatusEnum(int value)
  {
    this.value = value;
  }
  
  /**
   * An unmatched code such as 5 returns sending (0), not draft.
   */
  public static MsgStatusEnum statusOfValue(int value)
  {
    MsgStatusEnum[] statuses = values();
    int length = statuses.length;
    int i = 0;
    while (i < length)
    {
      MsgStatusEnum status = statuses[i];
      if (status.getValue() == value) {
        return status;
      }
      i += 1;
    }
    return sending;
  }
  
  public int getValue()
  {
    return value;
  }
}
